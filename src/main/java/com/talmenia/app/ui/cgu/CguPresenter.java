/*
 * Presenter for the terms screen with no behaviour beyond its base, created by an injectable
 * no-argument constructor.
 */
package com.talmenia.app.ui.cgu;

import com.talmenia.app.ui.base.TalmeniaBasePresenter;

import javax.inject.Inject;

public class CguPresenter extends TalmeniaBasePresenter<CguView> {
    @Inject
    public CguPresenter() {}
}
