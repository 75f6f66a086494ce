/*
 * Runs the settings screen's shutter actions as RxJava chains against the application and
 * Bluetooth services. Each subscription is added to the inherited disposables so it can be
 * disposed together with the presenter's others. Forgetting a shutter removes the active device,
 * then makes the first stored shutter active; success sends the view to the main screen and any
 * failure sends it to search. The other two calls read the active shutter once and report its
 * Immeo flag or the shutter itself for the user guide link.
 */
package com.talmenia.app.ui.settings;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.BleService;
import com.talmenia.app.ui.base.TalmeniaBasePresenter;
import com.talmenia.lib.aero.model.ShutterSettings;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

public class SettingsPresenter extends TalmeniaBasePresenter<SettingsView> {

    private final ApplicationService applicationService;

    private final BleService bleService;

    @Inject
    public SettingsPresenter(ApplicationService applicationService,
                             BleService bleService) {
        this.applicationService = applicationService;
        this.bleService = bleService;
    }

    void forgetCurrentShutter() {
        // andThen subscribes to the follow-up only after removeActiveDevice completes. An error
        // from either step, including the "No shutter available" case, lands in the error callback
        // and calls startSearchAction.
        Disposable disp = this.bleService
                .removeActiveDevice()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .andThen(searchForNextShutterToBeActive())
                .subscribe(mvpView::startMainActivity, throwable -> mvpView.startSearchAction());

        disposables.add(disp);
    }

    /**
     * An error from getShutters, no shutter left, or a failure to make the first one active fails
     * the returned Completable.
     */
    private Completable searchForNextShutterToBeActive() {
        return applicationService
                .getShutters()
                .flatMapCompletable(shuttersList -> {
                    // Only the first shutter in the list is considered; a null first entry takes
                    // the error branch.
                    ShutterSettings alreadyAvailableShutterSetting = shuttersList.getFirst();
                    if (alreadyAvailableShutterSetting != null) {
                        return bleService.setActiveDevice(alreadyAvailableShutterSetting);
                    } else {
                        return Completable.error(new RuntimeException("No shutter available"));
                    }
                });
    }

    void isActiveShutterImmeo() {
        Disposable disposable = applicationService.getActiveShutter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(shutterSettings -> mvpView.isImmeo(shutterSettings.isImmeo()), Timber::e);
        disposables.add(disposable);
    }

    void getCurrentShutterForGuide() {
        Disposable disposable = applicationService.getActiveShutter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(shutterSettings ->
                                mvpView.showUserGuideLink(shutterSettings),
                        err -> mvpView.showUserGuideLink(null));
        disposables.add(disposable);
    }
}
