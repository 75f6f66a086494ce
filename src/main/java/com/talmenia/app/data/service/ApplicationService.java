package com.talmenia.app.data.service;

import com.talmenia.app.data.dao.ShutterListDao;
import com.talmenia.app.data.local.api.ILocalStorage;
import com.talmenia.app.injection.Constants;
import com.talmenia.lib.aero.model.BrandList;
import com.talmenia.lib.aero.model.ShutterList;
import com.talmenia.lib.aero.model.ShutterSettings;

import io.reactivex.Single;

import java.util.NoSuchElementException;

import javax.inject.Inject;

/**
 * App settings and paired shutters. A new instance is made for each injection, so every value,
 * including the active shutter (its MAC under Constants.SHUTTER_SELECTED), lives in storage.
 */
public class ApplicationService {

    private static final String ONBOARDING_VISITED = "ONBOARDING_VISITED";
    private static final String APP_HAS_CAMERA = "APP_HAS_CAMERA";
    private static final String APP_HAS_STERILOR_XP = "APP_HAS_STERILOR_XP";
    private static final String APP_HAS_NEXTPOOL_PILOT = "APP_HAS_NEXTPOOL_PILOT";
    private static final String APP_EVALUATED = "APP_EVALUATED";
    private static final String CONNEXION_SUCCESS_COUNT = "CONNEXION_SUCCESS_COUNT";

    /**
     * Successful connections needed before the rating prompt is offered.
     */
    private static final int CONNEXION_SUCCESS_BEFORE_EVALUATION = 5;

    private final ILocalStorage localStorage;
    private final ShutterListDao shutterListDao;

    @Inject
    public ApplicationService(ILocalStorage localStorage, ShutterListDao shutterListDao) {
        this.localStorage = localStorage;
        this.shutterListDao = shutterListDao;
    }

    //region SHUTTERS
    /**
     * Emits an empty list when no shutter has been paired yet.
     */
    public Single<ShutterList> getShutters() {
        return Single.fromCallable(shutterListDao::getShutterList);
    }

    /**
     * Fails with NoSuchElementException when no shutter is active.
     */
    public Single<ShutterSettings> getActiveShutter() {
        return Single.fromCallable(() -> {
            ShutterSettings shutter = findActiveShutter();
            if (shutter == null) {
                throw new NoSuchElementException("No active shutter");
            }
            return shutter;
        });
    }

    /**
     * Fails with NoSuchElementException for a MAC that is not paired.
     */
    public Single<ShutterSettings> getShutterForMac(String mac) {
        return Single.fromCallable(() -> {
            ShutterSettings shutter = shutterListDao.getShutterList().get(mac);
            if (shutter == null) {
                throw new NoSuchElementException("No shutter for " + mac);
            }
            return shutter;
        });
    }

    /**
     * Adds the shutter, or replaces the one with the same MAC.
     */
    public Single<ShutterList> addNewShutter(ShutterSettings shutter) {
        return Single.fromCallable(() -> saveShutter(shutter));
    }

    /**
     * Removes the shutter; if it was the active one, no shutter is active afterwards.
     */
    public Single<ShutterList> removeShutter(ShutterSettings shutter) {
        return Single.fromCallable(() -> deleteShutter(shutter.getMac()));
    }

    /**
     * Removes the active shutter, if any, and clears the selection.
     */
    public Single<ShutterList> removeActiveShutter() {
        return Single.fromCallable(() -> deleteShutter(localStorage.getString(Constants.SHUTTER_SELECTED)));
    }

    /**
     * Runs at once: stores the shutter (added or replaced by MAC) and marks it active.
     */
    public void setActiveShutter(ShutterSettings shutter) {
        saveShutter(shutter);
        localStorage.putString(Constants.SHUTTER_SELECTED, shutter.getMac());
    }

    public boolean hasActiveShutter() {
        return findActiveShutter() != null;
    }

    /**
     * The active shutter's brand, or TALMENIA when there is none.
     */
    public BrandList getCurrentBrand() {
        ShutterSettings shutter = findActiveShutter();
        if (shutter == null || shutter.getBrand() == null) {
            return BrandList.TALMENIA;
        }
        return shutter.getBrand();
    }
    //endregion

    //region ONBOARDING
    public boolean isOnBoardingAlreadyVisited() {
        return localStorage.getBoolean(ONBOARDING_VISITED, false);
    }

    public void setOnBoardingVisited(boolean visited) {
        localStorage.putBoolean(ONBOARDING_VISITED, visited);
    }
    //endregion

    //region MODULES
    public Boolean showCamera() {
        return localStorage.getBoolean(APP_HAS_CAMERA, false);
    }

    public Boolean showSterilorXP() {
        return localStorage.getBoolean(APP_HAS_STERILOR_XP, false);
    }

    public Boolean showNextPoolPilot() {
        return localStorage.getBoolean(APP_HAS_NEXTPOOL_PILOT, false);
    }

    public void saveAppHasCamera(Boolean state) {
        localStorage.putBoolean(APP_HAS_CAMERA, Boolean.TRUE.equals(state));
    }

    public void saveAppHasSterilorXP(Boolean state) {
        localStorage.putBoolean(APP_HAS_STERILOR_XP, Boolean.TRUE.equals(state));
    }

    public void saveAppHasNextPoolPilot(Boolean state) {
        localStorage.putBoolean(APP_HAS_NEXTPOOL_PILOT, Boolean.TRUE.equals(state));
    }
    //endregion

    //region EVALUATION
    /**
     * True once enough connections have succeeded, until the app is marked evaluated.
     */
    public boolean shouldAskForEvaluation() {
        return !localStorage.getBoolean(APP_EVALUATED, false)
                && localStorage.getInt(CONNEXION_SUCCESS_COUNT, 0) >= CONNEXION_SUCCESS_BEFORE_EVALUATION;
    }

    public void markAppAsEvaluated() {
        localStorage.putBoolean(APP_EVALUATED, true);
    }

    /**
     * Starts the count again, so the prompt comes back after as many new connections.
     */
    public void notNowEvaluation() {
        localStorage.putInt(CONNEXION_SUCCESS_COUNT, 0);
    }

    public void addConnexionSuccessCount() {
        localStorage.putInt(CONNEXION_SUCCESS_COUNT, localStorage.getInt(CONNEXION_SUCCESS_COUNT, 0) + 1);
    }
    //endregion

    private ShutterSettings findActiveShutter() {
        String mac = localStorage.getString(Constants.SHUTTER_SELECTED);
        if (mac == null) {
            return null;
        }
        return shutterListDao.getShutterList().get(mac);
    }

    private ShutterList saveShutter(ShutterSettings shutter) {
        ShutterList shutters = shutterListDao.getShutterList();
        shutters.add(shutter.getMac(), shutter);
        shutterListDao.saveShutterList(shutters);
        return shutters;
    }

    private ShutterList deleteShutter(String mac) {
        ShutterList shutters = shutterListDao.getShutterList();
        if (mac != null) {
            shutters.remove(mac);
            shutterListDao.saveShutterList(shutters);
            if (mac.equals(localStorage.getString(Constants.SHUTTER_SELECTED))) {
                localStorage.remove(Constants.SHUTTER_SELECTED);
            }
        }
        return shutters;
    }
}
