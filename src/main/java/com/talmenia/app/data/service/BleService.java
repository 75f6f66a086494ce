package com.talmenia.app.data.service;

import com.talmenia.lib.aero.interaction.BleInteraction;
import com.talmenia.lib.aero.model.ShutterSettings;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.NoSuchElementException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Links the stored shutters to the BLE layer. The stored active shutter is the reference;
 * BleInteraction is given the same device whenever it is set or read.
 */
@Singleton
public class BleService {

    private final BleInteraction bleInteraction;
    private final ApplicationService applicationService;

    @Inject
    public BleService(BleInteraction bleInteraction, ApplicationService applicationService) {
        this.bleInteraction = bleInteraction;
        this.applicationService = applicationService;
    }

    /**
     * Devices named "Cover" that are not paired yet.
     */
    public Observable<ShutterSettings> scan() {
        return applicationService.getShutters()
                .flatMapObservable(bleInteraction::scan);
    }

    /**
     * Acts at call time, not on subscription, like BleInteraction.setActiveDevice. The shutter is
     * stored (added or replaced by MAC) and marked active.
     */
    public Completable setActiveDevice(ShutterSettings settings) {
        applicationService.setActiveShutter(settings);
        return bleInteraction.setActiveDevice(settings);
    }

    /**
     * Fails when no shutter is active.
     */
    public Single<ShutterSettings> getActiveDevice() {
        return applicationService.getActiveShutter()
                .doOnSuccess(bleInteraction::setActiveDevice);
    }

    public boolean hasActiveDevice() {
        return applicationService.hasActiveShutter();
    }

    /**
     * Fails when no shutter is paired.
     */
    public Completable markFirstShutterAsActive() {
        return applicationService.getShutters()
                .flatMapCompletable(shutters -> {
                    ShutterSettings first = shutters.getFirst();
                    if (first == null) {
                        return Completable.error(new NoSuchElementException("No shutter available"));
                    }
                    return setActiveDevice(first);
                });
    }

    /**
     * Forgets the active shutter, then clears it from BleInteraction.
     */
    public Completable removeActiveDevice() {
        return applicationService.removeActiveShutter()
                .flatMap(shutters -> bleInteraction.disableActiveDevice())
                .ignoreElement();
    }
}
