/*
 * Single callback the splash presenter uses to leave the splash screen.
 */
package com.talmenia.app.ui.splash;

import com.talmenia.app.ui.base.BaseMvpView;

public interface SplashView extends BaseMvpView {
    void startMainActivity();
}
