/*
 * Launch screen that injects and attaches its presenter, starts it, then waits for the presenter
 * to call startMainActivity. At that call it opens the main screen and finishes itself, so Back
 * does not return here. The presenter is detached in onDestroy, before the superclass runs.
 */
package com.talmenia.app.ui.splash;

import android.os.Bundle;

import com.talmenia.app.R;
import com.talmenia.app.ui.base.BaseActivity;
import com.talmenia.app.ui.main.MainActivity;

import javax.inject.Inject;

/**
 * Launcher screen: shows the logo, then opens MainActivity and leaves the back stack.
 */
public class SplashActivity extends BaseActivity implements SplashView {

    @Inject
    SplashPresenter splashPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        getActivityComponent().inject(this);
        splashPresenter.attachView(this);
        splashPresenter.start();
    }

    @Override
    protected void onDestroy() {
        splashPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void startMainActivity() {
        startActivity(MainActivity.getStartIntent(this));
        finish();
    }
}
