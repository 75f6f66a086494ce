/*
 * Common presenter base for the app's screens, adding nothing to BaseRxJavaPresenter.
 */
package com.talmenia.app.ui.base;

import com.evvetec.android.mvp.BaseRxJavaPresenter;

public abstract class TalmeniaBasePresenter<V extends BaseMvpView> extends BaseRxJavaPresenter<V> {
}
