/*
 * Scans for the shutter over Bluetooth Low Energy, connects to a chosen device and writes a brand
 * configuration to it, reporting each step to the view. The expected order is scanForDevices, then
 * connectTo with a device the view received, then sendConfiguration, which refuses to write until
 * rxBleConnection holds a link. Scan and write subscriptions go into the base class's disposables.
 * The connection subscription is kept apart in currentConnexion, so clearing the disposables at a
 * new scan leaves the link open. After a successful write, the stored configuration value is
 * updated and shown.
 */
package com.talmenia.app.ui.configurator;

import android.content.Context;

import com.talmenia.app.data.service.ConfiguratorService;
import com.talmenia.app.data.service.PhysicalShutterService;
import com.talmenia.app.injection.Constants;
import com.talmenia.app.ui.base.TalmeniaBasePresenter;
import com.talmenia.lib.aero.model.BrandList;
import com.talmenia.lib.aero.model.ShutterInteraction;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanSettings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class ConfiguratorPresenter extends TalmeniaBasePresenter<ConfiguratorView> {
    private final ConfiguratorService configuratorService;
    private final PhysicalShutterService physicalShutterService;

    /**
     * Created on the first scan and reused for later scans.
     */
    private RxBleClient rxBleClient;
    /**
     * Owns the link; disposing it ends the connection, which is how disconnect works.
     */
    private Disposable currentConnexion;
    /**
     * Non-null only between a successful connect and the next disconnect or connection error;
     * sendConfiguration checks it before writing.
     */
    private RxBleConnection rxBleConnection;

    @Inject
    public ConfiguratorPresenter(ConfiguratorService configuratorService, PhysicalShutterService physicalShutterService) {
        this.configuratorService = configuratorService;
        this.physicalShutterService = physicalShutterService;
    }

    /**
     * Récupère et applique la configuration actuelle
     */
    void getInitialCode() {
        // Shows the stored value without contacting the device.
        mvpView.setCurrentValue(configuratorService.getCurrentConfiguratorValue());
    }

    /**
     * Envoie une configuration au volet BLE
     * Sur réussite, on enregistre la configuration.
     *
     * @param data  la valeur à envoyer
     * @param brand la marque souhaitées
     */
    void sendConfiguration(String data, String brand) {
        if (rxBleConnection != null) {
            // The brand is matched against each enum's string; any other string, or null, keeps a.
            // For example, MAGILINE's string gives m.
            String brandIdentifier = "a";

            if (BrandList.ESEXPERT.toString().equals(brand)) {
                brandIdentifier = "e";
            } else if (BrandList.IBERCOVER.toString().equals(brand)) {
                brandIdentifier = "i";
            } else if (BrandList.MAGILINE.toString().equals(brand)) {
                brandIdentifier = "m";
            } else if (BrandList.NEXTPOOL_DE.toString().equals(brand)) {
                brandIdentifier = "n";
            } else if (BrandList.DESJOYAUX.toString().equals(brand)) {
                brandIdentifier = "d";
            } else if (BrandList.NEUTRE.toString().equals(brand)) {
                brandIdentifier = "x";
            } else if (BrandList.ESCALE.toString().equals(brand)) {
                brandIdentifier = "c";
            }

            // The data string is passed through setUsineMode, tagged with the brand letter and
            // built before toBleData serializes it for the write.
            ShutterInteraction shutterInteraction = new ShutterInteraction(data);
            shutterInteraction
                .setUsineMode()
                .setData(brandIdentifier)
                .build();

            // The write runs on the IO scheduler and results arrive on the main thread; retry(2)
            // resubscribes up to twice, so there are at most three attempts before the error
            // branch.
            Disposable d = physicalShutterService.writeBle(rxBleConnection, shutterInteraction.toBleData())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retry(2)
                .subscribe(
                    writtenBytes -> {
                        // On active la nouvelle configuration
                        int newValue = configuratorService.setCurrentConfiguratorValue(Integer.parseInt(data));
                        // Shows the value that the service returns after storing the parsed data.
                        mvpView.setCurrentValue(newValue);
                        mvpView.stopLoader();
                        mvpView.showToast("Configuration prise en compte.");
                    },
                    e -> {
                        mvpView.stopLoader();
                        mvpView.showToast("Envoi de la configuration impossible.");
                    }
                );

            // Tracked so that a later scan's disposables.clear cancels the write if it is still
            // running.
            disposables.add(d);
        } else {
            // Reached before any connection succeeds, or after a disconnect or a connection error.
            mvpView.showToast("Vous devez être connecté à un périphérique pour envoyer la configuration");
        }
    }

    /**
     * Scan tous les périphériques BLE à proximité
     *
     * @param context le context de l'application
     */
    void scanForDevices(Context context) {
        // Cancels earlier scan and write subscriptions so that only one scan runs; the connection
        // survives because it is not in this set.
        disposables.clear();

        // Client RxBleClient
        if (rxBleClient == null) {
            // The context is used only when the client is first created; later calls ignore it.
            rxBleClient = RxBleClient.create(context);
        }

        // Scan les périphériques portant le nom "Cover"
        ScanFilter scanFilter = new ScanFilter.Builder()
            .setDeviceName(Constants.ShutterBleName)
            .build();

        // Low-latency mode scans most intensively; every matching result goes to the view, so one
        // device may be reported more than once.
        Disposable d = rxBleClient.scanBleDevices(new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build(), scanFilter
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                scanResult -> {
                    mvpView.setShutterItem(scanResult.getBleDevice());
                    mvpView.setBtState(true);
                },
                throwable -> {
                    // Any scan error ends the scan and marks Bluetooth as unavailable in the view.
                    mvpView.showToast("Connexion BLE perdu");
                    mvpView.setBtState(false);
                }
            );

        disposables.add(d);
    }

    /**
     * Déconnexion du périphérique en cours
     */
    void disconnect() {
        // Does nothing to a missing or already disposed connection.
        if (currentConnexion != null && !currentConnexion.isDisposed()) {
            currentConnexion.dispose();
        }
        // Cleared at once so that sendConfiguration refuses to write with no link held.
        rxBleConnection = null;
    }

    /**
     * Connexion au volet sélectionné.
     *
     * @param rxBleDevice le device sélectionné
     */
    void connectTo(RxBleDevice rxBleDevice) {
        // Drops any previous link first, so at most one connection is held.
        disconnect();
        // autoConnect is off, so the device is connected directly. The view shows disconnected
        // when the subscription starts, and up to two retries run before the error branch.
        currentConnexion = rxBleDevice.establishConnection(false)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .retry(2)
            .doOnSubscribe(disposable -> mvpView.setConnectionState(false))
            .subscribe(
                connection -> {
                    mvpView.showToast("Connecté à " + getName(rxBleDevice));
                    rxBleConnection = connection;
                    mvpView.setConnectionState(true);
                },
                e -> {
                    // A link that drops after connecting also ends here once the retries are used
                    // up, which clears the held connection.
                    rxBleConnection = null;
                    mvpView.setConnectionState(false);
                    mvpView.showToast("Connexion impossible à " + getName(rxBleDevice));
                }
            );
    }

    private String getName(RxBleDevice rxBleDevice) {
        // A device without a name gives a space followed by its MAC address.
        return (rxBleDevice.getName() != null ? "" + rxBleDevice.getName() : "") + " " + rxBleDevice.getMacAddress();
    }
}
