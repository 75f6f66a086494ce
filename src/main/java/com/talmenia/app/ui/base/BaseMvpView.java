/*
 * Common view interface for the app's screens, adding nothing to MvpView.
 */
package com.talmenia.app.ui.base;

import com.evvetec.android.mvp.MvpView;

public interface BaseMvpView extends MvpView {
}
