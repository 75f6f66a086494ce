/*
 * Keeps one Bluetooth LE client, the selected shutter and a cached connection to it, and scans for
 * shutters not yet known. setActiveDevice must run before connect or watchConnexionState, because
 * both resolve the device from the active MAC. connect builds the connection pipeline once and
 * caches the pipeline, the connection it emits and the device. resetConnection runs when that
 * pipeline terminates or is disposed, and it clears all three so the next connect starts over. The
 * two characteristic UUIDs are where PhysicalShutterInteraction sets up notifications and writes
 * frames.
 */
package com.talmenia.lib.aero.interaction;

import android.content.Context;

import com.talmenia.lib.aero.model.ShutterList;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanSettings;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class BleInteraction {

    /**
     * Characteristic on which PhysicalShutterInteraction.registerForNotifications sets up
     * notifications.
     */
    public static final UUID notifyCharacteristicUuid = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
    /**
     * Characteristic that PhysicalShutterInteraction.writeBle writes every frame to.
     */
    public static final UUID writeCharacteristicUuid = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");

    public final RxBleClient client;

    /**
     * Selected shutter; its MAC picks the device to connect to, and PhysicalShutterInteraction
     * puts its key into every frame it builds.
     */
    public ShutterSettings activeDevice;
    /**
     * Non-null from the moment connect builds a pipeline until resetConnection runs; together with
     * connection it decides which of connect's three branches is taken.
     */
    public Observable connectionObservable;

    public RxBleConnection connection;
    public RxBleDevice bleDevice;

    public BleInteraction(Context context) {
        this.client = RxBleClient.create(context);
    }

    /**
     * Returns the cached connection once it is established. While a connection is still being set
     * up, it looks again each second and emits the connection once one is stored.
     * activeDevice must be set, because every path reads its MAC.
     */
    public final Observable<RxBleConnection> connect() {
        if (connection != null && connectionObservable != null) {
            Timber.d("[BleService] Reuse connection %s", activeDevice.getMac());
            return Observable.just(connection);
        } else if (connectionObservable != null) {
            Timber.e("[BleService] Connection in progress %s", activeDevice.getMac());
            return Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .filter((l) -> connection != null)
                    .take(1)
                    .map((l) -> connection);
        }

        Timber.d("[BleService] Connect to %s", activeDevice.getMac());
        bleDevice = client.getBleDevice(activeDevice.getMac());
        // retry resubscribes to establishConnection on every error, without limit, so a failed
        // attempt neither ends the pipeline nor triggers resetConnection; only completion or
        // disposal does. Errors from MTU negotiation and service discovery are logged and
        // swallowed, so the connection is still emitted.
        connectionObservable = bleDevice.establishConnection(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retry()
                .doOnEach((notification) -> {
                    Timber.d("[BleService] New current RxBleConnexion => %s", notification.getValue().toString());
                    // Stored before MTU negotiation and service discovery finish, so the reuse
                    // branch of connect can hand out a connection on which those steps are still
                    // running.
                    connection = notification.getValue();
                })
                .flatMapSingle((con) -> con
                        .requestMtu(128)
                        .ignoreElement()
                        .doOnError(Timber::e)
                        .onErrorComplete()
                        .andThen(Single.just(con))
                )
                .flatMapSingle((con) -> con
                        .discoverServices()
                        .ignoreElement()
                        .doOnError(Timber::e)
                        .onErrorComplete()
                        .andThen(Single.just(con))
                )
                .doFinally(this::resetConnection);

        // Nothing connects until the returned observable is subscribed; until then, later calls
        // take the polling branch and wait.
        return connectionObservable;
    }

    public Single<Boolean> disableActiveDevice() {
        // Only the selection is cleared; the cached connection and device stay until
        // resetConnection runs.
        activeDevice = null;
        return Single.just(true);
    }

    public Single<ShutterSettings> getActiveDevice() {
        // Single.just rejects null in RxJava 2, so with no active device this throws
        // NullPointerException at call time instead of returning an erroring Single.
        return Single.just(activeDevice);
    }

    public boolean hasActiveDevice() {
        return activeDevice != null;
    }

    public Observable<RxBleClient.State> observeStateChanges() {
        return client.observeStateChanges();
    }

    public Observable<ShutterSettings> scan(final ShutterList shutterList) {
        // Low-latency mode; the filter below keeps only devices advertising the name "Cover".
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

        ScanFilter filter = new ScanFilter.Builder()
                .setDeviceName("Cover")
                .build();


        return client.scanBleDevices(scanSettings, filter)
                .filter((scanResult -> !shutterList.containsKey(scanResult.getBleDevice().getMacAddress())))
                .map(scanResult -> new ShutterSettings(
                        scanResult.getBleDevice().getMacAddress(),
                        "",
                        "",
                        null,
                        false, null, null
                ));
    }

    public Completable setActiveDevice(ShutterSettings settings) {
        Timber.d("[BleService] Select => %s with key => %s", settings.getMac(), settings.getKey());
        // The cached connection is not touched, so after switching devices connect keeps returning
        // the old connection until resetConnection runs.
        activeDevice = settings;
        return Completable.complete();
    }

    public Observable<RxBleConnection.RxBleConnectionState> watchConnexionState() {
        // bleDevice is resolved from activeDevice only when connect has not already set it;
        // otherwise the state stream belongs to the device connect is using.
        if (bleDevice == null) {
            bleDevice = client.getBleDevice(activeDevice.getMac());
        }

        return bleDevice.observeConnectionStateChanges();
    }

    public final void resetConnection() {
        // Called from the connect pipeline's doFinally; with all three cleared, the next connect
        // takes the fresh-connect branch.
        bleDevice = null;
        connectionObservable = null;
        connection = null;
    }
}
