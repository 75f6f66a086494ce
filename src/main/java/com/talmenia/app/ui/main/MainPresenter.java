/*
 * Drives the home screen's data. Each method starts an RxJava chain whose work runs on the io
 * scheduler and whose result reaches the view on the main thread, and adds the subscription to the
 * disposables container. The resume path goes from hasActiveDevice, through making the first
 * shutter active if needed, to getActiveDevice, which starts the weather load and calls setupUI
 * with the shutter and the saved module flags. Device choice and module saves end in
 * getActiveDevice again. Errors are only logged, except a failed weather load, which shows an
 * empty WeatherApp.
 */
package com.talmenia.app.ui.main;

import com.talmenia.app.data.models.WeatherApp;
import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.BleService;
import com.talmenia.app.data.service.PhysicalShutterService;
import com.talmenia.app.data.service.WeatherService;
import com.talmenia.app.ui.base.TalmeniaBasePresenter;
import com.talmenia.app.ui.main.adapter.ModuleItem;
import com.talmenia.lib.aero.model.LatLng;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.polidea.rxandroidble2.RxBleClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import javax.inject.Inject;

import timber.log.Timber;

public class MainPresenter extends TalmeniaBasePresenter<MainView> {

    private final BleService bleService;
    private final PhysicalShutterService physicalShutterService;
    private final ApplicationService applicationService;
    private final WeatherService weatherService;

    @Inject public MainPresenter(
            BleService bleService,
            ApplicationService applicationService,
            PhysicalShutterService physicalShutterService,
            WeatherService weatherService
    ) {
        super();
        this.bleService = bleService;
        this.applicationService = applicationService;
        this.physicalShutterService = physicalShutterService;
        this.weatherService = weatherService;
    }

    void hasActiveDevice() {
        Disposable disposable = applicationService.getShutters()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        shutterList -> {
                            // For example, 0 shutters go to the permission screen, while 3
                            // shutters with none active first mark the first one and then load it.
                            if (shutterList.size() == 0) {
                                mvpView.startPermissionRequest();
                            } else if (!bleService.hasActiveDevice()) {
                                markFirstShutterAsActive();
                            } else {
                                getActiveDevice();
                            }
                        },
                        Timber::e
                );
        // Kept in the base presenter's disposables container, like every chain here.
        disposables.add(disposable);
    }

    private void markFirstShutterAsActive() {
        // On completion the active device is reloaded. A failure is logged at debug level only,
        // and setupUI is not called.
        Disposable disposable = bleService.markFirstShutterAsActive()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        this::getActiveDevice,
                        Timber::d
                );
        disposables.add(disposable);
    }

    void watchForBtState() {
        Disposable disposable = physicalShutterService
                .watchBtIsAvailable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        state -> {
                            // Only the location-off state reacts; every other Bluetooth state is
                            // ignored.
                            if (state == RxBleClient.State.LOCATION_SERVICES_NOT_ENABLED) {
                                mvpView.enableLocalisation();
                            }
                        },
                        Timber::e
                );
        disposables.add(disposable);
    }

    void getDeviceList() {
        Disposable disposable = applicationService.getShutters()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        mvpView::displayShutterSelection,
                        Timber::e
                );
        disposables.add(disposable);
    }

    void chooseDevice(ShutterSettings settings) {
        // On success the UI is rebuilt from the new active device. On failure the error is only
        // logged and the screen keeps its previous setup.
        Disposable disposable = bleService
                .setActiveDevice(settings)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        this::getActiveDevice,
                        Timber::d
                );
        disposables.add(disposable);
    }

    void triggerDisplayActiveShutter() {
        // Like the other chains, the lookup runs on io and displayActiveShutter on the main
        // thread; a failed lookup, such as no active shutter, is only logged.
        Disposable disposable = bleService
                .getActiveDevice()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        mvpView::displayActiveShutter,
                        Timber::e
                );
        disposables.add(disposable);
    }

    private void getActiveDevice() {
        Disposable disposable = bleService.getActiveDevice()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        settings -> {
                            // check if weather location is setup
                            if (settings.getWeatherLocation() != null) {
                                // loadWeather only starts its chain here. setupUI runs in this
                                // same callback without waiting, and the weather arrives later
                                // through displayWeather.
                                loadWeather(settings.getWeatherLocation().getLatLng());
                            } else {
                                mvpView.noWeather();
                            }

                            // The three module flags are read from applicationService right here
                            // on the main thread, each time the UI is rebuilt.
                            mvpView.setupUI(
                                    settings,
                                    applicationService.showCamera(),
                                    applicationService.showSterilorXP(),
                                    applicationService.showNextPoolPilot()
                            );
                        },
                        Timber::e
                );
        disposables.add(disposable);
    }

    void loadWeather(LatLng latLng) {
        Disposable disposable = weatherService
                .refreshWeatherInfos(latLng, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        weather -> {
                            Timber.d("Weather info loaded %s", weather);
                            mvpView.displayWeather(weather);
                        },
                        e -> {
                            Timber.d("Weather info loaded failed %s", e.getMessage());
                            // On failure an empty WeatherApp is passed instead of leaving older
                            // weather on screen.
                            mvpView.displayWeather(new WeatherApp());
                        }
                );
        disposables.add(disposable);
    }

    public void saveModuleChooserState(ArrayList<ModuleItem> modules) {
        // Each type is mapped to its own save call. Types with no case are skipped, and the list's
        // order has no effect.
        for (ModuleItem module : modules) {
            switch (module.getType()) {
                case CAMERA:
                    applicationService.saveAppHasCamera(module.getState());
                    break;
                case STERILOR:
                    applicationService.saveAppHasSterilorXP(module.getState());
                    break;
                case NEXTPOOL:
                    applicationService.saveAppHasNextPoolPilot(module.getState());
                    break;
                default:
                    break;
            }
        }
        // Reloads the active device so that setupUI redraws the tiles and button text from the
        // flags just saved.
        getActiveDevice();
    }

    public void shouldAskForEvaluation() {
        if (applicationService.shouldAskForEvaluation()) {
            // The view is asked only when the service reports that a rating prompt is due.
            mvpView.askForEvaluation();
        }
    }

    public void saveEvaluationDone(boolean positive) {
        // The app is marked evaluated for both answers. positive only chooses between the store page and
        // support.
        applicationService.markAppAsEvaluated();
        mvpView.continueEvaluation(positive);
    }

    public void notNowEvaluation() {
        // Defers the prompt without marking the app as evaluated, unlike saveEvaluationDone.
        applicationService.notNowEvaluation();
    }
}
