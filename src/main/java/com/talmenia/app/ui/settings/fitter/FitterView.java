/*
 * View type for the fitter screen; it adds no callbacks beyond BaseMvpView.
 */
package com.talmenia.app.ui.settings.fitter;

import com.talmenia.app.ui.base.BaseMvpView;

public interface FitterView extends BaseMvpView {
}
