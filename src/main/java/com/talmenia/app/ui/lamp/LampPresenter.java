/*
 * Presenter behind the lamp screen, which talks to a Bluetooth shutter through
 * PhysicalShutterService. getCurrentShutter starts everything: it loads the active shutter,
 * watches the connection and subscribes to configuration notifications. Those notifications update
 * the view, the planner cache keyed by programme slot, and any pending detail request. Command
 * methods each send one request and their callbacks only log; the data the view shows comes back
 * through the notification subscription. Long-lived subscriptions sit in their own fields so
 * stopAllDisposables can check and dispose them on detach, while the others go into the base
 * class's disposables.
 */
package com.talmenia.app.ui.lamp;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.PhysicalShutterService;
import com.talmenia.app.ui.base.TalmeniaBasePresenter;
import com.talmenia.app.ui.lamp.adapter.PlannerItem;
import com.talmenia.lib.aero.model.AmbianceInteraction;
import com.talmenia.lib.aero.model.LightningMode;
import com.talmenia.lib.aero.model.ShutterData;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class LampPresenter extends TalmeniaBasePresenter<LampView> {


    private final PhysicalShutterService physicalShutterService;
    private final ApplicationService applicationService;
    /**
     * Held apart from disposables so registerForNotify and watchForConnexionState can tell whether
     * they are already running, and so the two debounce timers can be cancelled and restarted.
     */
    private Disposable connexionStateDisposable;
    private Disposable registerForConfigurationChangeDisposable;
    private Disposable debouncedNotifyPlannerData;
    /**
     * Set on the first CONNECTED state and reset when the connection watch ends.
     */
    private boolean connected = false;
    private ShutterSettings currentShutter;
    /**
     * Interaction whose programme detail was requested. It is set once the request is written and
     * cleared when the matching programme notification arrives or the request fails, so only one
     * detail can be awaited at a time.
     */
    AmbianceInteraction awaitingDetail4AmbianceInteraction = null;

    /**
     * Planner entries keyed by programme slot; a later notification for the same slot overwrites
     * the earlier one.
     */
    private HashMap<Integer, AmbianceInteraction> _plannerData = new HashMap<>();
    /**
     * Last parameter notification or fake data. It is null until one arrives, and setConfiguration
     * writes into it.
     */
    private ShutterData _shutterData;
    private Disposable writeBleConfigurationDisposable;


    @Inject
    public LampPresenter(PhysicalShutterService physicalShutterService, ApplicationService applicationService) {
        this.physicalShutterService = physicalShutterService;
        this.applicationService = applicationService;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Runs after the base detach, cancelling the field-held subscriptions and disconnecting
        // from the device.
        stopAllDisposables();
    }

    private void stopAllDisposables() {
        stopWatchConnexionState();
        stopWatchForConfigurationChange();
        stopDebounceNotifyPlannerData();
        stopWriteBleConfigurationDisposable();
        physicalShutterService.disconnect();
    }

    /**
     * Once the shutter loads, the title is set if it has a name and the ambiance row follows its
     * flag. Then the connection watch and the notification subscription start. A fake shutter gets
     * canned data right away, which also ends the loader, since sendShutterDataToView calls
     * stopLoader.
     */
    void getCurrentShutter() {
        final Disposable disposable = applicationService
            .getActiveShutter()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

            .subscribe(
                shutter -> {
                    this.currentShutter = shutter;
                    if (shutter.hasName()) {
                        mvpView.setShutterTitle(shutter.getName());
                    }
                    mvpView.enableAmbiance(this.currentShutter.hasAmbiance());
                    if (this.currentShutter != null) {
                        watchForConnexionState();
                        registerForNotify();

                        if (Boolean.TRUE.equals(this.currentShutter.isFake())) {
                            sendShutterDataToView(ShutterData.Companion.getFakeShutterData(true));
                        }
                    }
                },
                Timber::e
            );
        disposables.add(disposable);
    }

    /**
     * Stores the data and copies its ambiance flag onto currentShutter, so getConfiguration and
     * setConfiguration pick the ambiance requests afterwards. stopLoader then dismisses any error
     * dialog and marks the chip connected.
     */
    void sendShutterDataToView(ShutterData shutterData) {
        this._shutterData = shutterData;
        this.currentShutter.enableAmbiance(shutterData.hasAmbiance());
        mvpView.displayCurrentConfiguration(shutterData);
        mvpView.stopLoader();
    }

    public ShutterData getShutterData() {
        return this._shutterData;
    }

    /**
     * The field guard keeps a retry from the error dialog from opening a second subscription.
     * doFinally clears the field when the stream ends or fails, which lets a later call
     * resubscribe.
     */
    void registerForNotify() {
        if (registerForConfigurationChangeDisposable != null && !registerForConfigurationChangeDisposable.isDisposed()) {
            Timber.d("Already registered for notify");
            return;
        }
        Timber.d("Register for notify");
        // getConfiguration is handed to the service as a callback. takeUntil still emits the item
        // that matches its predicate before completing, so the handler below sees the invalid code
        // and shows the dialog, and doFinally then clears the field.
        registerForConfigurationChangeDisposable = physicalShutterService
            .registerForConfigurationChange(this::getConfiguration)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doFinally(() -> registerForConfigurationChangeDisposable = null)
            .takeUntil(ShutterData::invalidCode)
            .subscribe(shutterData -> {

                Timber.d("[NOTIFY] => Mode de fonctionnement : %s", shutterData.getOperatingMode());
                // If the configuration is invalid we should reset the shutter and force the user to enter the code again
                if (shutterData.invalidCode()) {
                    mvpView.isInvalidCode();
                    return;
                }

                Timber.d("Reception Notification de type : %s", shutterData.getType());
                // Parameter notifications replace the displayed configuration and end the loader.
                if (shutterData.isParameter()) {
                    sendShutterDataToView(shutterData);
                }

                // Planner entries are cached by slot, and the planner tab is refreshed through a
                // debounce rather than once per entry.
                if (shutterData.isAmbiancePlanningNotification() && shutterData.getAmbianceProgrammeConfiguration() != null) {
                    _plannerData.put(shutterData.getAmbianceProgrammeConfiguration().getProgrammeToEnable(), shutterData.getAmbianceProgrammeConfiguration());
                    notifyNewPlannerData();
                }

                // Slot 0 is shown as the active planification on the ambient tab. Any other slot
                // matters only when it matches the awaited detail. For example, after
                // requestAmbiancePlanificationDetail for slot 3, a programme notification for slot
                // 3 is attached to that interaction, displayed and cleared, while one for slot 5
                // is ignored.
                if (shutterData.isProgrammePlanningNotification() && shutterData.getAmbianceProgrammeConfiguration() != null) {
                    if (shutterData.getAmbianceProgrammeConfiguration().getProgrammeToEnable() == 0) {
                        Timber.d("Planification active : %s", shutterData.getAmbianceProgrammeConfiguration());
                        mvpView.displayCurrentConfiguration(shutterData);
                    } else if (
                        awaitingDetail4AmbianceInteraction != null && awaitingDetail4AmbianceInteraction.getProgrammeToEnable() == shutterData.getAmbianceProgrammeConfiguration().getProgrammeToEnable()
                    ) {
                        this.awaitingDetail4AmbianceInteraction.setProgrammation(shutterData.getAmbianceProgrammeConfiguration());
                        mvpView.displayPlanner(awaitingDetail4AmbianceInteraction);
                        this.awaitingDetail4AmbianceInteraction = null;
                    }
                }

            }, (e) -> {
                Timber.e(e, "Error while registering for notify");
            });

        disposables.add(registerForConfigurationChangeDisposable);
    }

    /**
     * Each call cancels the pending timer and starts a new 300 ms one, so ten entries arriving 50
     * ms apart give a single refresh 300 ms after the last.
     */
    private void notifyNewPlannerData() {
        // We debounce the notifyNewPlannerData to avoid spamming the planner view because we may receive many notifications.
        stopDebounceNotifyPlannerData();
        debouncedNotifyPlannerData = Single
            .timer(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe((tick) -> mvpView.notifyNewPlannerData());
    }

    /**
     * Any Bluetooth state other than READY is reported as fatal, which closes the screen.
     */
    public void watchForBtState() {
        Disposable disposable = physicalShutterService
            .watchBtIsAvailable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                state -> {
                    Timber.d("Bluetooth state : %s", state);
                    if (state != RxBleClient.State.READY) {
                        mvpView.communicationError(true);
                    }
                },
                Timber::e
            );
        disposables.add(disposable);
    }

    void getConfiguration() {
        Timber.d("Get Configuration");
        // Ambiance shutters use a different request. retry(2) resubscribes up to twice before the
        // error reaches the view, and doOnSubscribe sits above it, so startLoader runs again on
        // each attempt.
        Disposable disposable = (
            currentShutter.hasAmbiance() ?
                physicalShutterService.requestConfigurationForAmbiance() :
                physicalShutterService.sendGetConfiguration()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(subscription -> mvpView.startLoader())
            .retry(2)
            .subscribe(
                (bytes) -> Timber.d("Configuration sent"),
                (e) -> {
                    // Once the retries are spent the error is fatal and the screen closes. Success
                    // only logs, because the configuration itself comes back as a notification.
                    Timber.e(e, "Error while getting configuration");
                    mvpView.communicationError(true);
                }
            );
        disposables.add(disposable);
    }


    /**
     * Sends the same request as getTimerState; failures after the retries are only logged.
     */
    public void getAmbianceTimerStatus() {
        Timber.d("Get Ambiance Timer Status");
        Disposable disposable = physicalShutterService
            .requestCurrentAmbianceTimerState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .retry(2)
            .subscribe(
                (bytes) -> Timber.d("Ambiance Timer Status sent"),
                (e) -> {
                    Timber.e(e, "Error while getting Ambiance Timer Status");
                }
            );
        disposables.add(disposable);
    }

    /**
     * The loader is shown before sending. delay on a Single postpones only the success signal, so
     * the request goes out at once and only the log waits 300 ms; retry(2) resends up to twice on
     * failure.
     */
    public void requestAllAmbiancePlanification() {
        Timber.d("Get All Ambiance Planification");
        mvpView.displayPlannerLoader();
        Disposable disposable = physicalShutterService
            .requestAllAmbiancePlanification()
            .delay(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .retry(2)
            .subscribe(
                (bytes) -> Timber.d("Request current Ambiance Planification sent"),
                (e) -> {
                    Timber.e(e, "Error while getting All Ambiance Planification");
                }
            );
        disposables.add(disposable);
    }

    /**
     * awaitingDetail4AmbianceInteraction is set only after the request is written, and a later
     * call replaces it, so the notification handler matches against the most recent successful
     * request.
     */
    public void requestAmbiancePlanificationDetail(AmbianceInteraction interaction) {
        Timber.d("Get Ambiance Planification");
        Disposable disposable = physicalShutterService
            .requestAmbiancePlanificationDetail(interaction.getProgrammeToEnable())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .retry(2)
            .subscribe(
                (bytes) -> {
                    awaitingDetail4AmbianceInteraction = interaction;
                    Timber.d("Request detail of planification for %s sent", interaction.getProgrammeToEnable());
                },
                (e) -> {
                    awaitingDetail4AmbianceInteraction = null;
                    Timber.e(e, "Error while getting Ambiance Planification");
                }
            );
        disposables.add(disposable);
    }

    /**
     * Writes the timer duration as hours and minutes; failures after two retries are only logged.
     */
    public void setTimer(Integer hours, Integer minutes) {
        Timber.d("Set Timer to => %s:%s", hours, minutes);
        Disposable disposable = physicalShutterService
            .setAmbianceTimer(hours, minutes)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .retry(2)
            .subscribe(
                (bytes) -> Timber.d("Disable Timer sent"),
                (e) -> {
                    Timber.e(e, "Error while disabling Timer");
                }
            );
        disposables.add(disposable);
    }

    public void getTimerState() {
        Timber.d("Get Timer State");
        Disposable disposable = physicalShutterService
            .requestCurrentAmbianceTimerState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .retry(2)
            .subscribe(
                (bytes) -> Timber.d("Timer State sent"),
                (e) -> {
                    Timber.e(e, "Error while getting Timer State");
                }
            );
        disposables.add(disposable);
    }

    /**
     * Debounced like the planner refresh: every call cancels the pending write, so while a slider
     * moves, only the values from the last call within 300 ms are sent. The ShutterData built from
     * the strings supplies the color and brightness actually written. _shutterData is updated
     * first so getShutterData reflects the request, which means it must already be non-null.
     * Ambiance shutters also get mode and duration, while lamp-only shutters get just color and
     * brightness.
     */
    public void setConfiguration(String color, String brightness, LightningMode lightningMode, Integer lightningDuration) {

        stopWriteBleConfigurationDisposable(); // Cancel any pending write so only the latest configuration is sent.

        writeBleConfigurationDisposable = Single
            .timer(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe((tick) -> {
                Timber.d("Send current configuration %s %s %s %s", lightningMode, color, brightness, lightningDuration.toString());
                ShutterData currentShutterData = new ShutterData(color, brightness);
                _shutterData.setCurrentState(brightness, color, lightningMode, lightningDuration);
                Disposable disposable = (
                    currentShutter.hasAmbiance() ?
                        physicalShutterService.sendCurrentAmbianceConfiguration(currentShutterData.getColorSafe(), currentShutterData.getBrightness(), lightningMode, lightningDuration) :
                        physicalShutterService.sendLampConfiguration(currentShutterData.getColorSafe(), currentShutterData.getBrightness())
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        (bytes) -> {
                        },
                        Timber::e
                    );
                disposables.add(disposable);
            });


    }

    /**
     * Does nothing when no shutter is loaded. The result is ignored, and the caller moves to the
     * search screen without waiting for the removal.
     */
    void forgetCurrentShutter() {
        if (currentShutter != null) {
            final Disposable disposable = applicationService
                .removeShutter(currentShutter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    shutters -> {
                    },
                    Timber::e
                );
            disposables.add(disposable);
        }
    }

    /**
     * Uses the same guard pattern as registerForNotify; doFinally resets the field and connected
     * so a later call watches again. This subscription is not added to disposables, so
     * stopWatchConnexionState is what ends it.
     */
    private void watchForConnexionState() {
        if (connexionStateDisposable != null && !connexionStateDisposable.isDisposed()) {
            Timber.d("Already watching for connexion state");
            return;
        }
        Timber.d("Watch for connexion state %s", currentShutter.getMac());
        connexionStateDisposable = physicalShutterService
            .watchConnexionState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doFinally(() -> {
                connexionStateDisposable = null;
                connected = false;
            })
            .subscribe(
                state -> {
                    Timber.d("[LampPresenter] Connexion state : %s", state);
                    if (state.equals(RxBleConnection.RxBleConnectionState.CONNECTED) && !connected) {
                        connected = true;
                    }
                },
                Timber::e
            );
    }

    private void stopWatchConnexionState() {
        if (connexionStateDisposable != null && !connexionStateDisposable.isDisposed()) {
            connexionStateDisposable.dispose();
        }
    }

    /**
     * Returns the live map, so callers see later notifications without asking again.
     */
    public HashMap<Integer, AmbianceInteraction> getPlannerData() {
        return this._plannerData;
    }

    private void stopWatchForConfigurationChange() {
        if (registerForConfigurationChangeDisposable != null && !registerForConfigurationChangeDisposable.isDisposed()) {
            registerForConfigurationChangeDisposable.dispose();
        }
    }

    private void stopDebounceNotifyPlannerData() {
        if (debouncedNotifyPlannerData != null && !debouncedNotifyPlannerData.isDisposed()) {
            debouncedNotifyPlannerData.dispose();
        }
    }

    private void stopWriteBleConfigurationDisposable() {
        if (writeBleConfigurationDisposable != null && !writeBleConfigurationDisposable.isDisposed()) {
            writeBleConfigurationDisposable.dispose();
        }
    }

    /**
     * Enables or disables the planner entry by its item id; only the outcome is logged.
     */
    public void sendPlannerState(PlannerItem plannerItem, boolean enabled) {
        Timber.d("Set Planner State for %s : %s", plannerItem.getId(), enabled);
        Disposable disposable = physicalShutterService
            .setAmbiancePlanificationState(plannerItem.getId(), enabled)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                (bytes) -> Timber.d("Request Planner %s to be set to %s", plannerItem.getId(), enabled),
                (e) -> {
                    Timber.e(e, "Error while setting Planner State");
                }
            );
        disposables.add(disposable);
    }

    /**
     * After the write succeeds and a 300 ms delay, the loader is shown and the full planner is
     * requested again; its entries come back as notifications into _plannerData. delay emits on a
     * computation thread, so displayPlannerLoader runs off the main thread and relies on the
     * activity posting its work to the UI thread.
     */
    public void createUpdatePlanner(AmbianceInteraction ambianceInteraction) {
        Timber.d("Create Update Planner %s", ambianceInteraction.toString());
        Disposable disposable = physicalShutterService
            .setAmbiancePlanificationConfiguration(ambianceInteraction)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .delay(300, TimeUnit.MILLISECONDS)
            .flatMap((bytes) -> {
                // Request the planner again after the change
                mvpView.displayPlannerLoader();
                return physicalShutterService.requestAllAmbiancePlanification();
            })
            .subscribe(
                (bytes) -> Timber.d("Set Planner State for %s sent", ambianceInteraction.getProgrammeToEnable()),
                (e) -> {
                    Timber.e(e, "Error while creating/updating Planner");
                }
            );
        disposables.add(disposable);

    }

    /**
     * Same refresh sequence as createUpdatePlanner, starting from the removal of the given slot.
     */
    public void requestDeleteAmbiancePlanification(int programmeSlot) {
        Timber.d("Delete Planner %s", programmeSlot);
        Disposable disposable = physicalShutterService
            .removeAmbiancePlanificationConfiguration(programmeSlot)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .delay(300, TimeUnit.MILLISECONDS)

            .flatMap((bytes) -> {
                // Request the planner again after the delete
                mvpView.displayPlannerLoader();
                return physicalShutterService.requestAllAmbiancePlanification();
            })
            .subscribe(
                (bytes) -> Timber.d("Delete Planner %s sent", programmeSlot),
                (e) -> {
                    Timber.e(e, "Error while deleting Planner");
                }
            );
        disposables.add(disposable);

    }
}
