/*
 * Gives the app one injectable entry point for talking to the physical shutter. Every method hands
 * its arguments straight to the injected PhysicalShutterInteraction and returns that call's result
 * unchanged. There are three exceptions. requestConfigurationForAmbiance chains three interaction
 * calls in a fixed order. setAmbiancePlanificationState and
 * removeAmbiancePlanificationConfiguration first build an AmbianceInteraction from a programme
 * index. The class keeps no state besides that one interaction reference.
 */
package com.talmenia.app.data.service;

import com.talmenia.lib.aero.interaction.PhysicalShutterInteraction;
import com.talmenia.lib.aero.model.AmbianceInteraction;
import com.talmenia.lib.aero.model.LightningMode;
import com.talmenia.lib.aero.model.ShutterData;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class PhysicalShutterService {

    //region ATTRIBUTES
    /**
     * The aero shutter api
     */
    private final PhysicalShutterInteraction physicalShutterInteraction;
    //endregion

    //region CONSTRUCTOR
    @Inject
    public PhysicalShutterService(PhysicalShutterInteraction physicalShutterInteraction) {
        this.physicalShutterInteraction = physicalShutterInteraction;
    }
    //endregion

    //region OBSERVABLES
    public Observable<RxBleClient.State> watchBtIsAvailable() {
        return physicalShutterInteraction.watchBtIsAvailable();
    }

    public Observable<RxBleConnection.RxBleConnectionState> watchConnexionState() {
        return physicalShutterInteraction.watchConnexionState();
    }
    //endregion

    //region CONFIGURATION
    public Single<byte[]> sendGetConfiguration() {
        return physicalShutterInteraction.sendGetConfiguration();
    }

    /**
     * Send the configuration request and register a callback for when it changes
     *
     * @return The observable giving the current configuration with notification at every change of state
     */
    public Observable<ShutterData> registerForConfigurationChange(Runnable onRegisterComplete) {
        // onRegisterComplete is only passed along, so when it runs relative to the first emitted
        // ShutterData is decided by the interaction.
        return physicalShutterInteraction.registerForNotifications(onRegisterComplete);
    }

    /**
     * Send the lamp configuration to the microcontroler
     */
    public Single<byte[]> sendLampConfiguration(String color, String brightness) {
        return physicalShutterInteraction.sendLampConfiguration(color, brightness);
    }
    //endregion

    //region PUBLIC METHODS

    //region SHUTTER MANAGEMENT
    /**
     * Send the stop command to the stm card
     */
    public void sendStopCommand() {
        // Nothing is returned, so callers get no completion or error signal for the stop command
        // from this method.
        physicalShutterInteraction.sendStopCommand();
    }

    /**
     * Send the closing or opening command to the stm card repeatedly
     */
    public Observable<String> loopSendingCommand() {
        return physicalShutterInteraction.loopSendingCommand();
    }

    /**
     * Both flags go through unchanged; note that opening emits String values while sendClosing
     * emits Long values.
     */
    public Observable<String> sendOpening(boolean fitterMode, boolean force) {
        return physicalShutterInteraction.sendOpening(fitterMode, force);
    }

    public Observable<Long> sendClosing(boolean fitterMode, boolean force) {
        return physicalShutterInteraction.sendClosing(fitterMode, force);
    }

    /**
     * Send the autotest command to the stm card
     */
    public Single<String> sendAutoTestCommand(Boolean send) {
        return physicalShutterInteraction.sendAutoTestCommand(send);
    }
    //endregion

    //region MISC
    public Single<String> sendLimitLearningCommand(Boolean close) {
        return physicalShutterInteraction.sendLimitLearningCommand(close);
    }

    /**
     * Set microcontroler as having electrolyzer in the cover
     */
    public Single<byte[]> sendElectrolyzerSetCommand(Boolean hasElectrolyzer) {
        return physicalShutterInteraction.sendElectrolyzerSetCommand(hasElectrolyzer);
    }

    public Single<byte[]> sendWaterLeverSetCommand(Boolean hasWaterLevel) {
        return physicalShutterInteraction.sendWaterLeverSetCommand(hasWaterLevel);
    }

    /**
     * The caller supplies the connection, and the bytes are forwarded exactly as given.
     */
    public Single<byte[]> writeBle(RxBleConnection connection, byte[] dataToSend) {
        return physicalShutterInteraction.writeBle(connection, dataToSend);
    }
    //endregion

    /**
     * Disconnect the current ble connection
     */
    public void disconnect() {
        physicalShutterInteraction.disconnect();
    }
    //endregion

    //region AMBIANCE
    public Single<byte[]> requestConfigurationForAmbiance() {
        Timber.d("sendGetConfigurationAndTimeAndDay");
        // The steps run in order: read the configuration, wait 300 ms, send time and day of week,
        // wait 300 ms, then request the detail of programme 0. Each step starts only after the
        // previous Single succeeds, and the results of the first two are ignored. The plain delay
        // operator waits on the computation scheduler and passes an error on without waiting, so
        // any failed step ends the whole chain with that error.
        return physicalShutterInteraction.sendGetConfiguration()
                .delay(300, TimeUnit.MILLISECONDS)
                .flatMap((configuration) -> physicalShutterInteraction.sendCurrentTimeAndDayOfWeek())
                .delay(300, TimeUnit.MILLISECONDS)
                .flatMap((timeAndDay) -> physicalShutterInteraction.requestAmbiancePlanificationDetail(0));
    }

    public Single<byte[]> requestCurrentAmbianceTimerState() {
        return physicalShutterInteraction.requestCurrentTimerState();
    }

    /**
     * hours and minutes are Integers handed on as they are; this method applies no range check.
     */
    public Single<byte[]> setAmbianceTimer(Integer hours, Integer minutes) {
        return physicalShutterInteraction.sendCurrentTimerValue(hours, minutes);
    }


    public Single<byte[]> sendCurrentAmbianceConfiguration(String colorString, String brightness, LightningMode mode, Integer duration) {
        return physicalShutterInteraction.sendCurrentAmbianceConfiguration(colorString, brightness, mode, duration);
    }


    public Single<byte[]> requestAllAmbiancePlanification() {
        return physicalShutterInteraction.requestAllAmbiancePlanification();
    }


    public Single<byte[]> requestAmbiancePlanificationDetail(Integer programme) {
        return physicalShutterInteraction.requestAmbiancePlanificationDetail(programme);
    }

    /**
     * Set the value of the given schedule to the new configuration
     */
    public Single<byte[]> setAmbiancePlanificationConfiguration(AmbianceInteraction scheduleValues) {
        return physicalShutterInteraction.setAmbiancePlanificationConfiguration(scheduleValues);
    }

    public Single<byte[]> setAmbiancePlanificationState(int programmeIndex, boolean state) {
        // A fresh interaction carries only the programme index and the on/off state, and every
        // other field keeps its constructor default.
        AmbianceInteraction interaction = new AmbianceInteraction();
        interaction.setProgrammeToEnable(programmeIndex);
        interaction.setState(state);
        return physicalShutterInteraction.setAmbiancePlanificationState(interaction);
    }


    public Single<byte[]> removeAmbiancePlanificationConfiguration(int programmeIndex) {
        // Removing a programme reuses the same setAmbiancePlanificationConfiguration call as
        // setting one. The interaction is marked with disableProgrammation rather than sent
        // through a separate delete command.
        AmbianceInteraction interaction = new AmbianceInteraction();
        interaction.setProgrammeToEnable(programmeIndex);
        interaction.disableProgrammation();
        return physicalShutterInteraction.setAmbiancePlanificationConfiguration(interaction);
    }
    //endregion
}
