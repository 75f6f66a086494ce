package com.talmenia.app.ui.splash;

import com.talmenia.app.data.service.BleService;
import com.talmenia.app.ui.base.TalmeniaBasePresenter;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Shows the splash for a short moment, then hands over to the home screen, whose own routing picks
 * the next screen (permission request on a first run, home once a shutter is paired).
 */
public class SplashPresenter extends TalmeniaBasePresenter<SplashView> {

    private static final long SPLASH_DELAY_MS = 1000;

    private final BleService bleService;

    @Inject
    public SplashPresenter(BleService bleService) {
        this.bleService = bleService;
    }

    /**
     * The timer runs on the main thread, so detachView disposes it before it can reach a view that
     * is gone.
     */
    void start() {
        Disposable disposable = Completable.timer(SPLASH_DELAY_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(() -> mvpView.startMainActivity());
        disposables.add(disposable);
    }
}
