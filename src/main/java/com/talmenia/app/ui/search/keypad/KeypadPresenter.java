package com.talmenia.app.ui.search.keypad;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.BleService;
import com.talmenia.app.data.service.PhysicalShutterService;
import com.talmenia.app.ui.base.TalmeniaBasePresenter;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Checks the entered code by connecting to the shutter and waiting for its configuration reply.
 */
public class KeypadPresenter extends TalmeniaBasePresenter<KeypadView> {
    private final BleService bleService;
    private final PhysicalShutterService physicalShutterService;
    private final ApplicationService applicationService;
    private ShutterSettings shutterSettings;
    /**
     * True only while waiting for the configuration reply.
     */
    private Boolean isValidatingCode = false;

    @Inject
    public KeypadPresenter(BleService bleService, PhysicalShutterService physicalShutterService, ApplicationService applicationService) {
        this.bleService = bleService;
        this.physicalShutterService = physicalShutterService;
        this.applicationService = applicationService;
    }

    void setSelected(ShutterSettings shutterSettings) {
        this.shutterSettings = shutterSettings;
    }
    /**
     * The key also becomes the name. Without a selected shutter nothing happens.
     */
    void setSelectedDeviceKey(String key) {
        if(shutterSettings != null) {
            shutterSettings.setKey(key);
            shutterSettings.setName(key);
        }
    }

    /**
     * Pass the shutterSettings to the BleService so that the Ble connection can be done with the
     * correct device's information.
     */
    void searchDone(boolean fromSearchFragment) {
        disposables.add(bleService.setActiveDevice(shutterSettings)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    if (fromSearchFragment) {
                        validateDevice();
                    } else {
                        mvpView.startSecurityInformationActivity();
                    }
                }, e -> {
                    mvpView.bleError();
                    Timber.e(e);
                }));
    }

    /**
     * No reply within 20 s ends in the error branch. take(1) completes after the first reply,
     * valid or not, which also ends the wait. A disconnect is reported as a wrong code.
     */
    private void validateDevice() {
        mvpView.showLoader();
        isValidatingCode = true;
        disposables.add(
                physicalShutterService.registerForConfigurationChange(this::getConfiguration)
                        .timeout(20, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .take(1)
                        .subscribe(aeroData -> {
                            isValidatingCode = false;
                            // Only the card's parameter reply validates the code. A link lost
                            // before it ends the notifications with an empty item instead, which
                            // is reported as a wrong code, like a disconnect below.
                            if (aeroData.isParameter()) {
                                shutterSettings.setBrand(aeroData.getBrand());
                                shutterSettings.setCardCapacities(aeroData.getCardCapacities());
                                searchDone(false);
                            } else {
                                forgetCurrentShutter(false);
                                mvpView.invalidCode();
                            }
                        }, e -> {
                            isValidatingCode = false;
                            if (e instanceof BleDisconnectedException)
                            {
                                forgetCurrentShutter(false);
                                mvpView.invalidCode();
                            }
                            else
                            {
                                forgetCurrentShutter(false);
                                mvpView.bleError();
                            }
                        }));
    }

    /**
     * When the code is invalid or a BLE error happened, we must forget the current shutter.
     * @param intentNeeded Intent needed after removal
     */
    void forgetCurrentShutter(Boolean intentNeeded) {
        // When intentNeeded is true, the main screen opens on both success and failure.
        disposables.add(applicationService.removeActiveShutter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(shutterList -> {
                    if (intentNeeded) {
                        mvpView.startMainActivity();
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (intentNeeded) {
                        mvpView.startMainActivity();
                    }

                }));
    }

    /**
     * Send request to the shutter to know its cards capacities and brands
     */
    private void getConfiguration() {
        // retry(2) resubscribes up to twice before the error branch. The reply arrives through
        // registerForConfigurationChange, not through these bytes.
        disposables.add(physicalShutterService.sendGetConfiguration()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retry(2)
                .subscribe(bytes -> {
                }, e -> {
                    forgetCurrentShutter(false);
                    mvpView.bleError();
                }));
    }
}
