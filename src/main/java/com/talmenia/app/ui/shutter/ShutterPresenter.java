/*
 * Drives the shutter screen over Bluetooth LE. getCurrentShutter loads the active shutter, updates
 * the view and calls registerForNotify; the first notifications start the command loop and the
 * connection-state watch. Each notification sets both buttons' press modes and, for Immeo cards,
 * reports cover state, water level and position. Loop messages then turn button presses into view
 * states, using those modes and lastSendState. The isConnected flag is shared by the loop, the
 * connection watch and the Bluetooth watch, and detachView stops the notify, watch, open, close
 * and loop subscriptions and disconnects before the base class detaches.
 */
package com.talmenia.app.ui.shutter;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.PhysicalShutterService;
import com.talmenia.app.ui.base.TalmeniaBasePresenter;
import com.talmenia.lib.aero.model.MotorState;
import com.talmenia.lib.aero.model.ShutterData;
import com.talmenia.lib.aero.model.ShutterInteraction;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import timber.log.Timber;

public class ShutterPresenter extends TalmeniaBasePresenter<ShutterView> {

    /**
     * Set true for a fake shutter or when the loop subscribes, and reset when the loop stops, when
     * everything stops or when the Bluetooth watch is disposed; a DISCONNECTED state is reported
     * only while it is true.
     */
    Boolean isConnected = false;
    /**
     * Each handle is ended through its own stop method; the connection-state, opening, closing and
     * loop subscriptions are not added to disposables, so stopAllDisposables is what ends them on
     * detach.
     */
    private Disposable connexionStateDisposable;
    private Disposable openingDisposable;
    private Disposable closingDisposable;
    private Disposable connectionLoopDisposable;
    private Disposable registerForConfigurationChangeDisposable;
    /**
     * Cleared only by the first loop message, so every notification that arrives before it calls
     * startConnectionLoop and watchForConnexionState again; each of them first stops the one it
     * replaces.
     */
    private boolean isFirstMessageInLoop = true;

    /**
     * These defaults match the standard mode and the fallback in registerForNotify: button 1
     * impulse, button 2 held.
     */
    private BtnMode bt1Mode = BtnMode.IMPULSIONNEL;
    private BtnMode bt2Mode = BtnMode.MAINTENU;

    /**
     * A MAINTENU button toggles a view state on press and restores connected on release; an
     * IMPULSIONNEL button shows a movement state on one press and clears it on a later press.
     */
    public enum BtnMode {
        MAINTENU,
        IMPULSIONNEL
    }

    @Inject
    public ShutterPresenter(PhysicalShutterService physicalShutterService, ApplicationService applicationService) {
        this.physicalShutterService = physicalShutterService;
        this.applicationService = applicationService;
    }

    public enum ActionState {
        IDLE,
        OPENNING,
        CLOSING,
        STOPPED
    }

    /**
     * Records the movement state an impulse press put on screen, so the next press of either
     * button can clear it.
     */
    private ActionState lastSendState = ActionState.IDLE;
    /**
     * Starts at 0, so the first Immeo position above 0 is reported as OPENING.
     */
    private int lastCoverPosition = 0;

    private final PhysicalShutterService physicalShutterService;
    private final ApplicationService applicationService;

    /**
     * Null until getActiveShutter emits; forgetCurrentShutter does nothing while it is null.
     */
    private ShutterSettings currentShutter;

    void getCurrentShutter() {
        Disposable disposable = applicationService.getActiveShutter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(currentShutter -> {
                    this.currentShutter = currentShutter;
                    mvpView.setShutterTitle(currentShutter.getName());
                    mvpView.setStateConnecting();
                    // Only shutters that do not require confirming an opening are marked as
                    // validated here.
                    if (!currentShutter.shouldConfirmOpening()) {
                        mvpView.markUserValidateOpening();
                    }
                    // Boolean.TRUE.equals treats a null isFake() as false; a fake shutter is shown
                    // connected without waiting for a notification.
                    if (Boolean.TRUE.equals(this.currentShutter.isFake())){
                        isConnected = true;
                        mvpView.setStateConnected();
                    }
                    registerForNotify();
                }, e -> {
                    if (mvpView != null) {
                        mvpView.communicationError(true);
                    }
                });
        // Kept only in disposables, not in a field, so none of the stop methods here ends it.
        disposables.add(disposable);
    }

    private void stopRegisterForNotify() {
        if (registerForConfigurationChangeDisposable != null && !registerForConfigurationChangeDisposable.isDisposed()) {
            registerForConfigurationChangeDisposable.dispose();
        }
    }

    /**
     * Compares the last position with the current position to know if the cover is opening or closing.
     */
    CoverMovement getCoverMovement(int currentPosition) {

        // With lastCoverPosition 40, a reading of 55 gives OPENING, 30 gives CLOSING and 40 gives
        // IGNORED; a higher raw value is taken as more open.
        if (currentPosition > lastCoverPosition) {
            return CoverMovement.OPENING;
        } else if (currentPosition < lastCoverPosition) {
            return CoverMovement.CLOSING;
        }
        return CoverMovement.IGNORED;
    }

    void registerForNotify() {
        Timber.d("[NOTIFY] => Register for notify");
        // getConfiguration is handed to the service as a callback, and takeUntil(invalidCode)
        // passes on the first notification with an invalid code and then completes, so that
        // notification still reaches isInvalidCode below.
        registerForConfigurationChangeDisposable = physicalShutterService.registerForConfigurationChange(this::getConfiguration)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .takeUntil(ShutterData::invalidCode)
                .subscribe(data -> {
                    Timber.d("[NOTIFY] => Mode de fonctionnement : %s", data.getOperatingMode());
                    mvpView.setStateConnected();
                    /* Start communication with shutter */
                    if (isFirstMessageInLoop) {
                        startConnectionLoop();
                        watchForConnexionState();
                    }
                    /* Operating mode */
                    if (data.getOperatingMode().equals(ShutterInteraction.Companion.getMODE_STD())) {
                        bt1Mode = BtnMode.IMPULSIONNEL;
                        bt2Mode = BtnMode.MAINTENU;
                    } else if (data.getOperatingMode().equals(ShutterInteraction.Companion.getMODE_IMPULSIONNEL())) {
                        bt1Mode = BtnMode.IMPULSIONNEL;
                        bt2Mode = BtnMode.IMPULSIONNEL;
                    } else if (data.getOperatingMode().equals(ShutterInteraction.Companion.getMODE_MAINTENU())) {
                        bt1Mode = BtnMode.MAINTENU;
                        bt2Mode = BtnMode.MAINTENU;
                    } else {
                        // Unrecognised modes fall back to the standard pairing: button 1 impulse,
                        // button 2 held.
                        bt1Mode = BtnMode.IMPULSIONNEL;
                        bt2Mode = BtnMode.MAINTENU;
                    }

                    // Cover, water-level and position data are read only for Immeo cards; other
                    // cards get just the connected state, the button modes and the invalid-code
                    // check.
                    if (data.getCardCapacities().isImmeo()) {

                        /* Cover state */
                        switch (data.getImmeoCoverState()) {
                            case NOT_INITIALIZED:
                                mvpView.showNotInitialized();
                                break;

                            // These cover states raise nothing; every state other than these and
                            // NOT_INITIALIZED goes to cardHasError.
                            case OK:
                            case UNKNOWN:
                            case MAX_TIME_COMMAND_REACHED:
                            case ERREUR_TIMER_MODE_MAINTENU_MAX:
                                break;

                            default:
                                mvpView.cardHasError(data.getImmeoCoverState());
                                break;
                        }

                        /* Water level state */
                        switch (data.getImmeoWaterLevel()) {
                            // OK and UNKNOWN are silent; any other level goes to the
                            // WaterLevelState overload of cardHasError.
                            case OK:
                            case UNKNOWN:
                                break;

                            default:
                                mvpView.cardHasError(data.getImmeoWaterLevel());
                                break;
                        }

                        /* Cover position */
                        mvpView.updateCoverPosition(data.getImmeoCoverPosition(), getCoverMovement(data.getImmeoCoverPosition()));
                        // Stored after the view update, so getCoverMovement compared the reading
                        // against the previous notification's position.
                        lastCoverPosition = data.getImmeoCoverPosition();
                        // A motor reported OFF resets the view to connected, even if a press state
                        // was showing.
                        if (data.getImmeoCoverRotation() == MotorState.OFF) {
                            mvpView.setStateConnected();
                        }
                    }

                    // Runs after the Immeo handling, and takeUntil ends the stream right after
                    // this notification.
                    if (data.invalidCode()) {
                        mvpView.isInvalidCode();
                    }
                }, e -> {
                    Timber.e(e, "[NOTIFY] => Error");

                    // Only timeouts and BLE disconnections are shown to the user; other errors are
                    // just logged.
                    if ((e instanceof TimeoutException || e instanceof BleDisconnectedException) && mvpView != null) {
                        mvpView.communicationError(true);
                    }
                });
        disposables.add(registerForConfigurationChangeDisposable);
    }

    void forgetCurrentShutter() {
        if (currentShutter != null) {
            // The emitted list is ignored and failures are only logged; currentShutter itself is
            // left as it was.
            Disposable disposable = applicationService.removeShutter(currentShutter)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(list -> { }, Timber::e);
            disposables.add(disposable);
        }
    }

    private void startConnectionLoop() {
        // stopConnectionLoop clears isConnected, and doOnSubscribe sets it back to true once the
        // new loop has subscribed.
        stopConnectionLoop();
        connectionLoopDisposable = physicalShutterService.loopSendingCommand()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> isConnected = true)
                .subscribe(s -> {

                    // Messages that arrive after the view is gone are dropped.
                    if (mvpView == null) return;

                    // The first loop message confirms the connection and stops registerForNotify
                    // from restarting the loop and the connection watch.
                    if (isFirstMessageInLoop) {
                        mvpView.setStateConnected();
                        isFirstMessageInLoop = false;
                    }

                    // manage button state for bt1
                    if (s.equals(ShutterInteraction.Companion.getBP1_ON())) {
                        // While either button is in impulse mode and a movement state is showing,
                        // any press of either button clears it. In standard mode, BP1_ON with
                        // lastSendState IDLE shows opening and sets OPENNING, and a following
                        // BP2_ON then shows connected and sets IDLE instead of closing.
                        if ((bt1Impulsionnel() || bt2Impulsionnel()) && lastSendState != ActionState.IDLE) {
                            mvpView.setStateConnected();
                            lastSendState = ActionState.IDLE;
                        } else {
                            // A held button 1 toggles the opening state on press; BP1_OFF below
                            // restores connected.
                            if (!bt1Impulsionnel()) {
                                mvpView.toggleStateOpening();
                            } else {
                                mvpView.setStateOpenningShutter();
                                lastSendState = ActionState.OPENNING;
                            }
                        }
                    } else if (s.equals(ShutterInteraction.Companion.getBP2_ON())) { // manage button state for bt2
                        if ((bt1Impulsionnel() || bt2Impulsionnel()) && lastSendState != ActionState.IDLE) {
                            mvpView.setStateConnected();
                            lastSendState = ActionState.IDLE;
                        } else {
                            // A held button 2 toggles the closing state on press; BP2_OFF below
                            // restores connected.
                            if (!bt2Impulsionnel()) {
                                mvpView.toggleStateClosing();
                            } else {
                                mvpView.setStateClosingShutter();
                                lastSendState = ActionState.CLOSING;
                            }
                        }
                    } else if (s.equals(ShutterInteraction.Companion.getBP1_OFF())) { // on release button bt1, set connected
                        // Releases matter only for held buttons; in impulse mode the state stays
                        // until the next press.
                        if (!bt1Impulsionnel()) mvpView.setStateConnected();
                    } else if (s.equals(ShutterInteraction.Companion.getBP2_OFF())) { // on release button bt2, set connected
                        if (!bt2Impulsionnel()) mvpView.setStateConnected();
                    }

                }, e -> {
                    // Any loop error leaves the screen through startMainActivity rather than
                    // showing a communication error.
                    if (mvpView != null) {
                        mvpView.startMainActivity();
                    }
                });
    }

    private void stopConnectionLoop() {
        // Clearing isConnected first means a DISCONNECTED state seen afterwards by
        // watchForConnexionState raises no error.
        isConnected = false;
        if (connectionLoopDisposable != null && !connectionLoopDisposable.isDisposed()) {
            connectionLoopDisposable.dispose();
        }
    }

    void watchForBtState() {
        // Any adapter state other than READY is a fatal communication error; disposing this
        // subscription also clears isConnected.
        Disposable disposable = physicalShutterService.watchBtIsAvailable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnDispose(() -> isConnected = false)
                .subscribe(state -> {
                    if (state != RxBleClient.State.READY) {
                        mvpView.communicationError(true);
                    }
                }, Timber::e);
        disposables.add(disposable);
    }

    private void watchForConnexionState() {
        // Stopping the previous watch keeps one active at a time. Each CONNECTED state adds to the
        // success count, and DISCONNECTED is an error only while isConnected is true.
        stopWatchConnexionState();
        connexionStateDisposable = physicalShutterService.watchConnexionState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(state -> {
                    if (state.equals(RxBleConnection.RxBleConnectionState.DISCONNECTED) && isConnected) {
                        Timber.e("Connexion state : %s", state);
                        mvpView.communicationError(true);
                    } else if (state.equals(RxBleConnection.RxBleConnectionState.CONNECTED)) {
                        addConnexionSuccessCount();
                    }
                }, Timber::e);
    }

    private void stopWatchConnexionState() {
        if (connexionStateDisposable != null && !connexionStateDisposable.isDisposed()) {
            connexionStateDisposable.dispose();
        }
    }

    private void stopAllDisposables() {
        // isConnected is cleared and the connection watch disposed before
        // physicalShutterService.disconnect(), so this disconnect is not reported as a
        // communication error.
        isConnected = false;
        stopRegisterForNotify();
        stopWatchConnexionState();
        stopOpening();
        stopClosing();
        stopConnectionLoop();
        physicalShutterService.disconnect();
    }

    @Override
    public void detachView() {
        // Runs before super.detachView, so these subscriptions end before the base presenter's own
        // teardown.
        stopAllDisposables();
        super.detachView();
    }

    void sendStopCommand() {
        // The view is reset to connected straight after the call, without any result from the
        // service.
        physicalShutterService.sendStopCommand();
        mvpView.setStateConnected();
    }

    void startOpening() {
        // Result and errors are ignored; this subscription is not in disposables, so only
        // stopOpening or stopAllDisposables ends it. A press still running is stopped first.
        stopOpening();
        openingDisposable = physicalShutterService.sendOpening(false, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        nothing -> {},
                        e -> {});
    }

    void stopOpening() {
        if (isOpening()) {
            // No stop command is sent here; the opening ends only by disposing its subscription.
            openingDisposable.dispose();
        }
    }

    void startClosing() {
        stopClosing();
        // Works like startOpening for closing: a running close subscription is disposed first,
        // results and errors are ignored, and it stays out of disposables.
        closingDisposable = physicalShutterService.sendClosing(false, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        nothing -> {},
                        e -> {});
    }

    void stopClosing() {
        if (isClosing()) {
            closingDisposable.dispose();
        }
    }

    boolean bt1Impulsionnel() {
        // Read by the loop handler and reset by each notification's operating mode.
        return bt1Mode == BtnMode.IMPULSIONNEL;
    }

    boolean bt2Impulsionnel() {
        return bt2Mode == BtnMode.IMPULSIONNEL;
    }

    private boolean isClosing() {
        return closingDisposable != null && !closingDisposable.isDisposed();
    }

    private boolean isOpening() {
        return openingDisposable != null && !openingDisposable.isDisposed();
    }

    private void getConfiguration() {
        // Shows connecting before the request; retry(2) resubscribes up to twice before the error
        // is shown.
        mvpView.setStateConnecting();
        // The success value is ignored; with retry(2), three failed attempts in a row lead to one
        // fatal communication error.
        Disposable disposable = physicalShutterService.sendGetConfiguration()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retry(2)
                .subscribe(
                        success -> { },
                        error -> mvpView.communicationError(true));
        disposables.add(disposable);
    }

    private void addConnexionSuccessCount() {
        // Catching here keeps an exception from leaving the watchForConnexionState subscriber,
        // where it would end that subscription.
        try {
            applicationService.addConnexionSuccessCount();
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
