/*
 * Runs the Bluetooth scan behind the search screen and remembers what it finds. deviceList gathers
 * distinct results, and selectedShutterSettings holds the chosen shutter for the keypad. A
 * scanning value that is non-null and not disposed means a scan is running, and toggleScan starts
 * or stops it based on that. selectDevice then acts on how many shutters were collected.
 */
package com.talmenia.app.ui.search;

import androidx.annotation.Nullable;

import com.talmenia.app.data.service.BleService;
import com.talmenia.app.ui.base.TalmeniaBasePresenter;
import com.talmenia.lib.aero.model.ShutterSettings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class SearchPresenter extends TalmeniaBasePresenter<SearchView> {

    private final BleService bleService;
    /**
     * The view's choice dialog receives this same list by reference.
     */
    private final List<ShutterSettings> deviceList = new ArrayList<>();
    @Nullable
    private ShutterSettings selectedShutterSettings;
    @Nullable
    private Disposable scanning;

    @Inject
    public SearchPresenter(BleService bleService) {
        this.bleService = bleService;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Stopping here means scan results no longer reach a view that has been detached.
        stopScan();
    }

    void reset() {
        selectedShutterSettings = null;
        deviceList.clear();
    }

    void selectDevice() {
        // For example, 2 or more shutters open the choice dialog, exactly 1 is saved and goes
        // straight to key entry, and 0 clears the state.
        if (deviceList.size() > 1) {
            mvpView.deviceSelection(deviceList);
        } else if (deviceList.size() == 1) {
            saveShutterSettings(deviceList.get(0));
            mvpView.requestDeviceKey();
        } else {
            reset();
        }
    }

    void saveShutterSettings(final ShutterSettings shutterSettings) {
        selectedShutterSettings = shutterSettings;
    }

    @Nullable
    ShutterSettings getSelectedShutterSettings() {
        return selectedShutterSettings;
    }

    boolean hasFoundDevice() {
        return deviceList.size() >= 1;
    }

    void stopScan() {
        if (scanning != null && !scanning.isDisposed()) {
            Timber.d("Stop searching for new device");
            scanning.dispose();
        }
    }

    void startScan() {
        // Stopping first makes toggleScan always take its start branch, so a retry starts a new
        // scan instead of stopping a running one.
        stopScan();
        toggleScan();
    }

    void toggleScan() {
        if (scanning != null && !scanning.isDisposed()) {
            mvpView.scanStop();
            stopScan();
        } else {
            Timber.d("Start scaning");
            // Results and the selection from the previous scan are cleared, so setCount reports 0
            // and the spinner shows.
            reset();
            mvpView.setCount(deviceList.size());
            mvpView.scanInProgress();
            scanning = bleService.scan()
                    .timeout(40, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(shutterSettings -> {
                        // contains compares with ShutterSettings.equals, so a shutter reported
                        // many times is counted once.
                        if (!deviceList.contains(shutterSettings)) {
                            deviceList.add(shutterSettings);
                            mvpView.setCount(deviceList.size());
                        }
                    }, throwable -> {
                        Timber.e(throwable, "Error while scanning for new device");
                        // An error after something was found is only logged. The list is kept so
                        // the user can still select a device.
                        if (deviceList.isEmpty()) {
                            mvpView.showError();
                            stopScan();
                        }
                    });
        }
    }
}
