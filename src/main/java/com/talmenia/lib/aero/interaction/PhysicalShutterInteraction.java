/*
 * Turns user actions on the active shutter into framed commands and writes them over the Bluetooth
 * LE link that BleInteraction provides. A one-off request builds a ShutterInteraction with the
 * active device's key, takes the first connection from connect and writes the frame's bytes to the
 * write characteristic. Movement and other repeated actions go through commandQueue instead:
 * sendOpening, sendClosing, sendStopCommand and similar methods append to it, and the loop started
 * by loopSendingCommand drains it, writing one frame per pass and an idle action when the queue is
 * empty. registerForNotifications parses what the shutter sends back.
 */
package com.talmenia.lib.aero.interaction;

import com.talmenia.lib.aero.model.ActionType;
import com.talmenia.lib.aero.model.AmbianceColor;
import com.talmenia.lib.aero.model.AmbianceInteraction;
import com.talmenia.lib.aero.model.LightningMode;
import com.talmenia.lib.aero.model.ShutterData;
import com.talmenia.lib.aero.model.ShutterInteraction;
import com.polidea.rxandroidble2.NotificationSetupMode;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class PhysicalShutterInteraction {


    /**
     * Source of the active device, its connection and the characteristic UUIDs; this class reads
     * that shared state but never resets it.
     */
    public final BleInteraction bleInteraction;
    /**
     * Holds String actions. enqueueAction appends them, and runCommandLoop removes them from the
     * head. Callers run on several threads: each step that reads then changes the queue holds its
     * lock.
     */
    public final List<String> commandQueue = Collections.synchronizedList(new ArrayList<>());

    public PhysicalShutterInteraction(BleInteraction bleInteraction) {
        this.bleInteraction = bleInteraction;
    }

    public void disconnect() {
        // Only pending actions are dropped; the BLE connection and any running command loop are
        // left as they are.
        commandQueue.clear();
    }

    public Observable<String> loopSendingCommand() {
        // Actions left over from an earlier loop are discarded, so the new loop starts with an
        // empty queue.
        commandQueue.clear();

        // The frame built without an action becomes the base that runCommandLoop gives a new
        // action and rebuilds on each pass.
        return buildCommand(null)
                .flatMapObservable(this::runCommandLoop);
    }

    public Observable<ShutterData> registerForNotifications(final Runnable onReady) {
        return bleInteraction
                .connect()
                .flatMap(conn -> conn.setupNotification(BleInteraction.notifyCharacteristicUuid, NotificationSetupMode.QUICK_SETUP))
                .doOnNext((n) -> {
                    Timber.d("[BLE] Notification Enabled (%s)", onReady);
                    if (onReady != null) {
                        onReady.run();
                    }
                })
                .flatMap((notification) -> notification)
                .doOnError((err) -> Timber.e(err, "Error while decoding notification"))
                .onErrorResumeNext(Observable.just(new byte[]{}))
                .map(ShutterInteraction.Companion::parseFromByte)
                .filter(ShutterData::isNotIgnored);
    }

    public Single<byte[]> requestAllAmbiancePlanification() {
        // getActiveDevice is called directly here, so with no selected shutter this method throws
        // NullPointerException at call time; the request builders below share this precondition.
        return bleInteraction.getActiveDevice()
                .map(shutterSettings -> {
                    ShutterInteraction interaction = new ShutterInteraction(shutterSettings.getKey());

                    interaction.setAmbianceAllConfigurationMode();
                    interaction.build();

                    return interaction;
                })
                .flatMap(this::writeAllAmbiancePlanification);
    }


    public Single<byte[]> requestAmbiancePlanificationDetail(Integer index) {
        return bleInteraction.getActiveDevice()
                .map((shutterSettings) -> {
                    ShutterInteraction interaction = new ShutterInteraction(shutterSettings.getKey());

                    interaction.setAmbianceGetOneConfigurationMode(index);
                    interaction.build();

                    return interaction;
                })
                .flatMap(this::writeAmbiancePlanificationDetailRequest);
    }


    public Single<byte[]> requestCurrentTimerState() {
        return bleInteraction.getActiveDevice()
                .map((shutterSettings) -> {
                    ShutterInteraction interaction = new ShutterInteraction(shutterSettings.getKey());

                    interaction.setGetTimerModeStatus();
                    interaction.build();

                    return interaction;
                })
                .flatMap(this::writeTimerStateRequest);
    }


    public Single<String> sendAutoTestCommand(Boolean send) {
        // true builds a command frame with the auto-test request and writes it straight to the
        // link, bypassing the queue. false clears the queue and enqueues the same request for the
        // command loop.
        if (send) {
            return buildCommand(ShutterInteraction.Companion.getREQUEST_AUTO_TEST())
                    .flatMap(this::writeAutoTestCommand);
        } else {
            return Single.fromCallable(this::runAutoTest);
        }
    }
    
    public Observable<Long> sendClosing(boolean fitterMode, boolean force) {
        // Emits at once on subscribe and then every 50 ms. ON is queued on subscribe, BIS on each
        // tick and OFF on dispose, so the press lasts as long as the subscription. enqueueAction
        // skips an action equal to the tail, so ticks faster than the loop do not pile up: with
        // [ON] queued, the first tick gives [ON, BIS] and the next leaves it unchanged. The
        // emitted value is the tick count.
        return Observable.interval(0,50,TimeUnit.MILLISECONDS)
                .doOnSubscribe((dis) -> enqueueAction(ShutterInteraction.Companion.getClosingAction(ActionType.ON, fitterMode, force)))
                .doOnDispose(() -> enqueueAction(ShutterInteraction.Companion.getClosingAction(ActionType.OFF, fitterMode, force)))
                .map(i -> {
                    enqueueAction(ShutterInteraction.Companion.getClosingAction(ActionType.BIS, fitterMode, force));
                    return i;
                });
    }

    public Single<byte[]> sendCurrentAmbianceConfiguration(String color,
                                                                String brightness,
                                                                LightningMode mode,
                                                                Integer duration) {
        return bleInteraction.getActiveDevice()
                .map((shutterSettings) -> {
                    ShutterInteraction interaction = new ShutterInteraction(shutterSettings.getKey());

                    // Integer.parseInt throws NumberFormatException on a non-numeric
                    // brightness, and that error ends the returned Single.
                    AmbianceInteraction ambiance = new AmbianceInteraction(
                            0,
                            mode,
                            duration,
                            Integer.parseInt(brightness)
                    );

                    // Only FIXED uses the given hex color; every other mode ignores color and uses
                    // the default transition list.
                    if (mode == LightningMode.FIXED) {
                        ambiance.addColor(AmbianceColor.Companion.fromHexColor(color));
                    } else {
                        ambiance.setDefaultColorTransitionList();
                    }

                    Timber.d("Send the current ambiance configuration to the shutter : %s", ambiance.toBasePayload());

                    interaction.setAmbianceMode(ambiance.toBasePayload());
                    interaction.build();

                    return interaction;
                })
                .flatMap(this::writeAmbianceConfiguration);
    }

    public Single<byte[]> sendCurrentTimeAndDayOfWeek() {
        Timber.d("[BLE] Send the current time and day of week to the shutter");
        String inputPattern = "%02d%02d%02d%1d";
        // The clock is read when this method is called, not when the returned Single is
        // subscribed, so a late subscription sends an older time.
        Calendar c = Calendar.getInstance();
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        int seconds = c.get(Calendar.SECOND);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        // Monday = 1 ... Sunday = 7
        dayOfWeek = dayOfWeek != 1 ? dayOfWeek - 1 : 7;

        // Two digits each for hour, minute and second, then one for the day: a Wednesday (Calendar
        // value 4, mapped to 3) at 14:05:09 gives "1405093".
        String time = String.format(inputPattern, hours, minutes, seconds, dayOfWeek);

        Timber.d("[BLE] Send the current time and day of week to the shutter (%s)", time);

        return bleInteraction.getActiveDevice()
                .map((shutterSettings) -> {
                    ShutterInteraction interaction = new ShutterInteraction(shutterSettings.getKey());

                    interaction.setTimeAndDayMode(time);
                    interaction.build();

                    Timber.d("[BLE] Write Time And Day : %s", new String(interaction.toBleData()));

                    return interaction;
                })
                .flatMap(this::writeTimeAndDay);
    }

    public Single<byte[]> sendCurrentTimerValue(Integer hours, Integer minutes) {
        return bleInteraction.getActiveDevice()
                .map((shutterSettings) -> {
                    ShutterInteraction interaction = new ShutterInteraction(shutterSettings.getKey());

                    interaction.setTimerMode(hours, minutes);
                    interaction.build();

                    return interaction;
                })
                .flatMap(this::writeTimerValue);
    }

    public Single<byte[]> sendElectrolyzerSetCommand(Boolean enable) {
        Single<ShutterInteraction> interaction;

        if (enable) {
            interaction = buildCommand(ShutterInteraction.Companion.getENABLE_ELECTROLYZER());
        } else {
            interaction = buildCommand(ShutterInteraction.Companion.getDISABLE_ELECTROLYZER());
        }

        return interaction.flatMap(this::writeElectrolyzerCommand);
    }

    public Single<byte[]> sendGetConfiguration() {
        Timber.d("Requesting configuration of the shutter");

        return buildCommand(ShutterInteraction.Companion.getPARAMETRE())
                .flatMap(this::writeConfigurationRequest);
    }

    public Single<byte[]> sendLampConfiguration(String color, String brightness) {
        return buildLampSettings(color, brightness)
                .flatMap(this::writeLampConfiguration);
    }

    public Single<String> sendLimitLearningCommand(Boolean close) {
        // runLimitLearning runs only on subscription, so the queue is cleared and the validation
        // action queued at that moment.
        return Single.fromCallable(() -> runLimitLearning(close));
    }

    public Observable<String> sendOpening(boolean fitterMode, boolean force) {
        // Same ON, BIS and OFF sequence as sendClosing, but with opening actions, and it emits the
        // action string that enqueueAction returns instead of the tick count.
        return Observable.interval(0,50,TimeUnit.MILLISECONDS)
                .doOnSubscribe((dis) -> enqueueAction(ShutterInteraction.Companion.getOpeningAction(ActionType.ON, fitterMode, force)))
                .doOnDispose(() -> enqueueAction(ShutterInteraction.Companion.getOpeningAction(ActionType.OFF, fitterMode, force)))
                .map(i -> enqueueAction(ShutterInteraction.Companion.getOpeningAction(ActionType.BIS, fitterMode, force)));
    }

    public void sendStopCommand() {
        // Clearing first drops pending movement actions, so STOP is the next frame the loop sends.
        commandQueue.clear();
        enqueueAction(ShutterInteraction.Companion.getSTOP_ACTION());
    }

    public Single<byte[]> sendWaterLeverSetCommand(Boolean enable) {
        Single<ShutterInteraction> interaction;

        if (enable) {
            interaction = buildCommand(ShutterInteraction.Companion.getENABLE_WATER_LEVEL());
        } else {
            interaction = buildCommand(ShutterInteraction.Companion.getDISABLE_WATER_LEVEL());
        }

        return interaction.flatMap(this::writeWaterLevelCommand);
    }

    public Single<byte[]> setAmbiancePlanificationConfiguration(AmbianceInteraction ambiance) {
        return bleInteraction.getActiveDevice()
                .map((shutterSettings) -> {
                    ShutterInteraction interaction = new ShutterInteraction(shutterSettings.getKey());

                    // Sends the full payload; setAmbiancePlanificationState sends only the state
                    // payload of the same AmbianceInteraction.
                    interaction.setAmbianceConfigurationPlanificationMode(ambiance.toFullPayload());
                    interaction.build();

                    Timber.d("SetAmbiancePlanificationConfiguration : %s", new String(interaction.toBleData()));

                    return interaction;
                })
                .flatMap(this::writePlanificationConfiguration);
    }

    public Single<byte[]> setAmbiancePlanificationState(AmbianceInteraction ambiance) {
        return bleInteraction.getActiveDevice()
                .map(shutterSettings -> {
                    ShutterInteraction interaction = new ShutterInteraction(shutterSettings.getKey());

                    interaction.setAmbiancePlanificationState(ambiance.toStatePayload());
                    interaction.build();

                    Timber.d("SetAmbiancePlanificationState : %s", new String(interaction.toBleData()));

                    return interaction;
                })
                .flatMap(this::writePlanificationState);
    }

    public Observable<RxBleClient.State> watchBtIsAvailable() {
        return bleInteraction.observeStateChanges();
    }

    public Observable<RxBleConnection.RxBleConnectionState> watchConnexionState() {
        return bleInteraction.watchConnexionState();
    }

    public Single<byte[]> writeBle(RxBleConnection conn, byte[] value) {
        // The returned Single emits the byte array that RxAndroidBle reports for the write.
        return conn
                .writeCharacteristic(BleInteraction.writeCharacteristicUuid, value);
    }

    public final SingleSource writeAmbiancePlanificationDetailRequest(ShutterInteraction interaction) {
        // The write methods below share this shape: only the first connection from connect is
        // used, so the write waits for a cached connection, the polling branch or a new pipeline,
        // and then writes the frame once.
        return bleInteraction
                .connect()
                .firstOrError()
                .flatMap(conn -> writeBle(conn, interaction.toBleData()));
    }

    public final SingleSource writeTimerStateRequest(ShutterInteraction interaction) {
        return bleInteraction
                .connect()
                .firstOrError()
                .flatMap(conn -> writeBle(conn, interaction.toBleData()));
    }

    public final SingleSource writeAutoTestCommand(ShutterInteraction interaction) {
        return bleInteraction
                .connect()
                .delay(500, TimeUnit.MILLISECONDS)
                .firstOrError()
                .flatMap((conn) -> writeBle(conn, interaction.toBleData()))
                .map((data) -> {
                    return "OK";
                });
    }

    public final SingleSource writeAmbianceConfiguration(ShutterInteraction interaction) {
        return bleInteraction
                .connect()
                .firstOrError()
                .flatMap(conn -> writeBle(conn, interaction.toBleData()));
    }

    public final SingleSource writeTimeAndDay(ShutterInteraction interaction) {
        return bleInteraction
                .connect()
                .firstOrError()
                .flatMap(conn -> writeBle(conn, interaction.toBleData()));
    }

    public final SingleSource writeTimerValue(ShutterInteraction interaction) {
        return bleInteraction
                .connect()
                .firstOrError()
                .flatMap((connection) -> writeBle(connection, interaction.toBleData()));
    }

    public final SingleSource writeElectrolyzerCommand(ShutterInteraction interaction) {
        return bleInteraction
                .connect()
                .firstOrError()
                .flatMap(conn -> writeBle(conn, interaction.toBleData()));
    }

    public final SingleSource writeConfigurationRequest(ShutterInteraction interaction) {
        return bleInteraction
                .connect()
                .firstOrError()
                .delay(300, TimeUnit.MILLISECONDS)
                .flatMap((conn) -> writeBle(conn, interaction.toBleData()));
    }

    public final SingleSource writeLampConfiguration(ShutterInteraction interaction) {
        return bleInteraction
                .connect()
                .firstOrError()
                .flatMap(conn -> writeBle(conn, interaction.toBleData()));
    }

    public final SingleSource writeWaterLevelCommand(ShutterInteraction interaction) {
        return bleInteraction
                .connect()
                .firstOrError()
                .flatMap(conn -> writeBle(conn, interaction.toBleData()));
    }

    public final SingleSource writePlanificationConfiguration(ShutterInteraction interaction) {
        return bleInteraction
                .connect()
                .firstOrError()
                .flatMap(conn -> writeBle(conn, interaction.toBleData()));
    }

    public final SingleSource writePlanificationState(ShutterInteraction interaction) {
        return bleInteraction
                .connect()
                .firstOrError()
                .flatMap(conn -> writeBle(conn, interaction.toBleData()));
    }

    public final SingleSource writeAllAmbiancePlanification(ShutterInteraction interaction) {
        return bleInteraction
                .connect()
                .firstOrError()
                .flatMap(conn -> writeBle(conn, interaction.toBleData()));
    }

    public final Single<ShutterInteraction> buildCommand(String action) {
        // Like the other builders, this throws at call time when no shutter is selected, because
        // getActiveDevice is called directly.
        return bleInteraction.getActiveDevice()
                .map((device) -> {
                    ShutterInteraction result = new ShutterInteraction(device.getKey());

                    // A null action yields a command-mode frame with no action, which
                    // loopSendingCommand uses as the loop's base.
                    if (action != null) {
                        result
                                .setCommandMode()
                                .setAction(action)
                                .build();
                    } else {
                        result
                                .setCommandMode()
                                .build();
                    }

                    return result;
                });
    }

    // Every 150 ms sends the next queued action, or the idle action when the queue is empty
    public final ObservableSource runCommandLoop(ShutterInteraction interaction) {
        // The loop body runs synchronously inside the subscription and holds that thread until
        // disposal, interruption or a disconnect.
        return bleInteraction.connect()
                .firstOrError()
                .flatMapObservable((connection) -> Observable.create((emitter) -> {
                    // Disposal is checked at the top of each pass, so a write already under way
                    // finishes first.
                    while (!emitter.isDisposed()) {

                        String msg = ShutterInteraction.Companion.getBOITIER_ALLUME();
                        try {
                            // The isEmpty check and the remove share the lock that enqueueAction
                            // takes, so no other thread can empty the queue between them.
                            synchronized (commandQueue) {
                                if (!commandQueue.isEmpty()) {
                                    msg = commandQueue.remove(0);
                                }
                            }
                        } catch(Exception e) {}

                        if (!Objects.equals(msg, ShutterInteraction.Companion.getBOITIER_ALLUME())) {
                            Timber.d("Send action : %s", msg);
                        }

                        // The same ShutterInteraction is changed and rebuilt on every pass, so it
                        // must not be used elsewhere while the loop runs.
                        interaction.setAction(msg).build();

                        try {
                            // blockingGet waits for each write, so frames go out one at a time,
                            // about every 150 ms plus the write time.
                            byte[] ret = writeBle(connection, interaction.toBleData())
                                    .subscribeOn(Schedulers.io())
                                    .blockingGet();

                            // A null queued action is reported downstream as the idle action.
                            if (msg != null) {
                                emitter.onNext(msg);
                            } else if (emitter != null) {
                                emitter.onNext(ShutterInteraction.Companion.getBOITIER_ALLUME());
                            }
                        } catch (Exception e) {
                            // A dropped link fails every later write on this connection, so the
                            // subscriber is told and the loop ends.
                            if (e instanceof BleDisconnectedException) {
                                emitter.tryOnError(e);
                                return;
                            }
                            // Any other failure puts msg back at the head, idle action included,
                            // so it is tried again on the next pass before any newer action.
                            try {
                                commandQueue.add(0, msg);
                            } catch (Exception e1) {

                            }
                        }

                        try {
                            TimeUnit.MILLISECONDS.sleep(150);
                        } catch (InterruptedException e) {
                            // Interruption ends the loop without calling onComplete or onError.
                            return;
                        }
                    }
                }));
    }

    public final String runAutoTest() throws InterruptedException {
        commandQueue.clear();
        // The 500 ms sleep happens after the clear and blocks the thread that subscribed to
        // sendAutoTestCommand's Single.
        TimeUnit.MILLISECONDS.sleep(500);
        enqueueAction(ShutterInteraction.Companion.getREQUEST_AUTO_TEST());

        return "OK";
    }

    public final String runLimitLearning(Boolean close) {
        commandQueue.clear();

        if (close) {
            enqueueAction(ShutterInteraction.Companion.getLIMIT_LEARNING_CLOSE_VALIDATION());
        } else {
            enqueueAction(ShutterInteraction.Companion.getLIMIT_LEARNING_OPEN_VALIDATION());
        }

        return "OK";
    }

    public final String enqueueAction(String action) {
        try {
            synchronized (commandQueue) {
                // An action equal to the current tail is skipped, so a held button queues at most
                // one repeat; the same action can still appear twice when something else sits
                // between the two.
                if (!commandQueue.isEmpty() && commandQueue.get(commandQueue.size() - 1)
                        .equals(action)) {
                    return action;
                }
                commandQueue.add(action);
            }
        } catch(Exception e) {
        }

        // Returns the action whether or not it was added, which lets sendOpening emit it.
        return action;
    }

    public final Single<ShutterInteraction> buildLampSettings(String color, String brightness) {
        return bleInteraction.getActiveDevice()
                .map((shutterSettings) -> {
                    ShutterInteraction interaction = new ShutterInteraction(shutterSettings.getKey());

                    // Settings-mode frame carrying color and brightness exactly as the given
                    // strings.
                    interaction
                            .setSettingMode()
                            .setSettings(color, brightness)
                            .build();

                    return interaction;
                });
    }
}
