/*
 * Holds the ShutterSettings for the device being edited and drives the detail screen. getDevice
 * loads it and pushes its name and location to the view. save and forget store or remove it, then
 * make the first remaining shutter the active BLE device. searchLocation geocodes the typed text.
 * Each chain does its work on the io scheduler, calls the view on the main thread and is added to
 * disposables. save, forget and setLocation use the shutter field, so they rely on getDevice
 * having succeeded first.
 */
package com.talmenia.app.ui.shutterDetail;

import android.content.Context;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.BleService;
import com.talmenia.app.data.service.WeatherService;
import com.talmenia.app.data.utils.GeocodingUtils;
import com.talmenia.app.ui.base.TalmeniaBasePresenter;
import com.talmenia.lib.aero.model.LatLng;
import com.talmenia.lib.aero.model.LocationItem;
import com.talmenia.lib.aero.model.ShutterSettings;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

public class ShutterDetailPresenter extends TalmeniaBasePresenter<ShutterDetailView> {

    /**
     * Kept apart from disposables so a new search can cancel the previous one.
     */
    Disposable searchDisposable = null;
    private final ApplicationService applicationService;
    private final BleService bleService;
    private final WeatherService weatherService;

    private ShutterSettings shutter;

    @Inject
    public ShutterDetailPresenter(ApplicationService applicationService,
                                  BleService bleService, WeatherService weatherService) {
        this.applicationService = applicationService;
        this.bleService = bleService;
        this.weatherService = weatherService;
    }

    void getDevice(String macAddress) {
        Disposable disposable = applicationService.getShutterForMac(macAddress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(shutter -> {
                    this.shutter = shutter;
                    // The edit flag is true when the stored name is non-empty; the key becomes the
                    // name field's prefix.
                    mvpView.setName(shutter.toString(), !shutter.getName().equals(""), shutter.getKey());
                    if (shutter.getWeatherLocation() != null) {
                        mvpView.updateSelectedLocation(shutter.getWeatherLocation());
                    }
                }, e -> {
                    Timber.e(e, "Error while getting shutter");
                    // A failed load closes the screen.
                    mvpView.startSettingsActivity();
                });
        disposables.add(disposable);
    }

    /**
     * Both outcomes open the main screen. A failure to activate another device, including the "No
     * shutter available" case, is therefore not shown to the user.
     */
    void forget() {
        Disposable disposable = applicationService.removeShutter(shutter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .ignoreElement()
                .andThen(searchForNextShutterToBeActive())
                .subscribe(mvpView::startMainActivity,
                        e -> mvpView.startMainActivity());

        disposables.add(disposable);
    }

    void save(String shutterName) {
        shutter.setName(shutterName);
        // Read before the chain starts; when no location is set, null is passed to the weather
        // refresh.
        LatLng weatherLocation = shutter.getWeatherLocation() != null ? shutter.getWeatherLocation().getLatLng() : null;
        Disposable disposable = applicationService.addNewShutter(shutter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .flatMap(shutters -> weatherService.refreshWeatherInfos(weatherLocation, true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                )
                .ignoreElement()
                .andThen(searchForNextShutterToBeActive())
                .subscribe(mvpView::goBack, e -> {
                    Timber.e(e, "Error while saving shutter");
                    mvpView.startSettingsActivity();
                });

        disposables.add(disposable);
    }

    private Completable searchForNextShutterToBeActive() {
        return applicationService.getShutters()
                .flatMapCompletable(shutters -> {
                    // Takes the first shutter in the list. If that is null, the chain fails with
                    // "No shutter available", which reaches the caller's error handler.
                    ShutterSettings shutter = shutters.getFirst();
                    if (shutter != null) {
                        return bleService.setActiveDevice(shutter);
                    }
                    return Completable.error(new RuntimeException("No shutter available"));
                });
    }

    public void searchLocation(Context context, String search) {
        // Cancels a search still in flight, so an older, slower result cannot overwrite a newer
        // one.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        mvpView.setSearchingLocation(true);
        searchDisposable = GeocodingUtils.geocode(context, search, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    Timber.d("Result: %s", results);
                    mvpView.fillLocation(results);
                }, e -> mvpView.fillLocation(null));
        disposables.add(searchDisposable);
    }

    public void setLocation(LocationItem item) {
        // Deselecting clears the stored weather location; either way the item is handed back for
        // display.
        if (item.getSelected()) {
            shutter.setWeatherLocation(item);
        } else {
            shutter.setWeatherLocation(null);
        }
        mvpView.updateSelectedLocation(item);
    }
}
