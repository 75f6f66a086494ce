/*
 * Builds outgoing BLE command frames for a shutter device and turns incoming notification bytes
 * into ShutterData. An instance is set up through chained setters that fill mode and data; build()
 * then joins START, the device key bytes, mode, data and END, XORs every byte into a one-byte
 * checksum seeded with 0xff, and keeps the result for toBleData(). The companion object holds the
 * single-character action codes sent as data, and picks opening or closing codes from an
 * ActionType and two flags. It also routes a received frame by its type field to one of four
 * parsers, each slicing fields by index pairs from ReadPatterns. Exceptions raised while parsing a
 * non-empty frame end in a default ShutterData tagged IGNORED instead of reaching the caller.
 */
package com.talmenia.lib.aero.model

import android.graphics.Color
import com.talmenia.lib.aero.paddedString
import com.talmenia.lib.aero.toStringConverted
import kotlin.experimental.xor
import timber.log.Timber

/**
 * Setters change mode and data and return this for chaining, but bleData and crc change only when
 * build() runs, so toBleData() returns the frame of the last build, or an empty array before any
 * build.
 */
@OptIn(ExperimentalStdlibApi::class)
class ShutterInteraction(deviceKey: String) {
    /**
     * Starts empty and is replaced by the constructor argument in init; setKey can change it
     * again, and only the next build() picks up the new key, encoded with Kotlin's default UTF-8
     * toByteArray().
     */
    private var deviceKey = ""
    /**
     * Every mode setter assigns this; calling build() or toString() before any of them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mode: ByteArray
    /**
     * Payload appended after mode. Setters that only change mode leave it as it was, so a value
     * set for one mode is still sent after switching to a mode without a payload; it starts empty,
     * which adds no bytes.
     */
    private var data = ""
    /**
     * Empty until build() runs; afterwards it holds the full frame with the checksum as its last
     * byte.
     */
    private var bleData = ByteArray(0)
    /**
     * Checksum from the last build(), the same byte that ends bleData.
     */
    private var crc: Byte = 0

    init {
        this.deviceKey = deviceKey
    }

    fun setSettingMode(): ShutterInteraction {
        // Sets only the mode; the colour and brightness payload comes from setSettings or setData,
        // in either order, before build().
        mode = INTERACTION_ACTIONS.SETTINGS.value
        return this
    }

    fun setAmbianceMode(payload: String): ShutterInteraction {
        mode = INTERACTION_ACTIONS.AMBIANCE.value
        data = payload
        return this
    }

    fun setAmbianceConfigurationPlanificationMode(payload: String): ShutterInteraction {
        mode = INTERACTION_ACTIONS.AMBIANCE_SET_CONFIGURATION_PLANIFICATION.value
        data = payload
        return this
    }

    fun setAmbianceAllConfigurationMode(): ShutterInteraction {
        mode = INTERACTION_ACTIONS.AMBIANCE_GET_ALL_CONFIGURATION.value
        return this
    }

    fun setAmbianceGetOneConfigurationMode(id: Int): ShutterInteraction {
        mode = INTERACTION_ACTIONS.AMBIANCE_GET_ONE_CONFIGURATION.value
        // The id reaches the frame only as the text paddedString returns, not as a raw byte.
        data = id.paddedString(2)
        return this

    }

    /**
     * Returns Unit, unlike the other mode setters, so it cannot sit inside a call chain; callers
     * must call build() on the instance separately.
     */
    fun setAmbiancePlanificationState(payload: String) {
        mode = INTERACTION_ACTIONS.AMBIANCE_SET_PLANIFICATION_STATE.value
        data = payload
    }

    fun setTimeAndDayMode(payload: String): ShutterInteraction {
        mode = INTERACTION_ACTIONS.AMBIANCE_TIME.value
        data = payload
        return this
    }

    fun setUsineMode(): ShutterInteraction {
        mode = INTERACTION_ACTIONS.USINE.value
        return this
    }

    /**
     * Fills only data, not mode, so it is paired with setSettingMode.
     */
    fun setSettings(color: String, brightness: String): ShutterInteraction {
        // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException on anything else, before data is touched.
        val c = Color.parseColor(color)
        // Each channel becomes three zero-padded decimal digits in the order red, green, blue,
        // alpha, and brightness is appended unchanged; "#FF8000" with brightness "050" gives
        // "255128000255050", alpha being 255 because the colour had none.
        val data = java.lang.String.format(
            "%03d%03d%03d%03d%s",
            Color.red(c), Color.green(c), Color.blue(c), Color.alpha(c), brightness
        )
        // The local data shadows the field; setData writes the field, and the non-null string
        // means its fallback is never used here.
        setData(data)
        return this
    }


    fun checkCrc(): Boolean? {
        throw Error("Implement me")
    }

    fun setCommandMode(): ShutterInteraction {
        mode = INTERACTION_ACTIONS.COMMANDE.value
        return this
    }

    fun setTimerMode(heure: Int, minutes: Int): ShutterInteraction {
        mode = INTERACTION_ACTIONS.AMBIANCE_TIMER.value
        // Hours get at least one digit and minutes exactly two with zero padding: (1, 5) gives
        // "105", while (12, 5) gives "1205" because %01d never truncates.
        data = String.format("%01d%02d", heure, minutes)
        return this
    }

    fun setGetTimerModeStatus(): ShutterInteraction {
        mode = INTERACTION_ACTIONS.AMBIANCE_GET_TIMER_STATUS.value
        return this
    }

    /**
     * Order of parts is START, key, mode, data, END, then the checksum. Each += creates a new
     * array, so earlier results of toBleData() are not changed by a later build.
     */
    fun build() {
        var computedBleData = INTERACTION_ACTIONS.START.value
        computedBleData += deviceKey.toByteArray()
        computedBleData += mode
        computedBleData += data.toByteArray()
        computedBleData += INTERACTION_ACTIONS.END.value
        // At this point bleData lacks the checksum; the final step appends it, so the stored frame
        // is one byte longer than computedBleData.
        bleData = computedBleData
        // XOR seed 0xff, stored as the signed byte -1. With frame bytes 0x01 and 0x02 the checksum
        // runs 0xff ^ 0x01 = 0xfe, then 0xfe ^ 0x02 = 0xfc. The END bytes are included, the
        // checksum byte itself is not.
        var computedCrc = 0xff.toByte()
        computedBleData.forEach { computedCrc = computedCrc.xor(it) }
        crc = computedCrc
        bleData += computedCrc
    }

    fun setAction(action: String?): ShutterInteraction {
        // Identical to setData: a null action falls back to boitierAllume, "7"; mode is left
        // unchanged.
        data = action ?: boitierAllume
        return this
    }

    fun setData(data: String?): ShutterInteraction {
        this.data = data ?: boitierAllume
        return this
    }

    /**
     * Returns the stored array itself, so writing into it changes what later calls return until
     * the next build().
     */
    fun toBleData(): ByteArray {
        return bleData
    }


    /**
     * Text built from the same parts as build(), but the byte arrays go through their default
     * toString and crc prints as a signed decimal, so the result is not the frame's bytes as text.
     */
    override fun toString(): String {
        return INTERACTION_ACTIONS.START.value.toString()
            .plus(deviceKey)
            .plus(mode)
            .plus(data)
            .plus(INTERACTION_ACTIONS.END.value)
            .plus(crc)
    }

    fun setKey(deviceKey: String): ShutterInteraction {
        this.deviceKey = deviceKey
        return this
    }

    /**
     * Action codes are private constants exposed through read-only properties; the three mode
     * codes are public constants and are also exposed the same way.
     */
    companion object {

        /**
         * stopAction and bp1Off carry the same code, "3".
         */
        private const val stopAction = "3"
        private const val bp1On = "1"
        private const val bp1Bis = "2"
        private const val bp1Off = "3"
        private const val bp2On = "4"
        private const val bp2Bis = "5"
        private const val bp2Off = "6"
        /**
         * Besides being an action code, this is the fallback that setAction and setData store when
         * given null.
         */
        private const val boitierAllume = "7"
        private const val parametre = "8"
        private const val clignotement = "9"
        /**
         * The fitter codes for bp1 are a to c and for bp2 d to f, while the forcage variants use g
         * to i for bp1 and j to l for bp2, so the declaration order does not follow the letters.
         */
        private const val bp1OnFitter = "a"
        private const val bp1BisFitter = "b"
        private const val bp1OffFitter = "c"
        private const val bp1OnFitterForcage = "g"
        private const val bp1BisFitterForcage = "h"
        private const val bp1OffFitterForcage = "i"
        private const val bp2OnFitter = "d"
        private const val bp2BisFitter = "e"
        private const val bp2OffFitter = "f"
        private const val bp2OnFitterForcage = "j"
        private const val bp2BisFitterForcage = "k"
        private const val bp2OffFitterForcage = "l"
        private const val limitLearningCloseValidation = "m"
        private const val limitLearningOpenValidation = "n"
        private const val requestAutoTest = "o"
        private const val enableElectrolyzer = "p"
        private const val disableElectrolyzer = "q"
        private const val enableWaterLevel = "r"
        private const val disableWaterLevel = "s"

        /**
         * These three share digits with the action codes ("1" to "3") but are a separate set of
         * values.
         */
        const val modeStd = "1"
        const val modeImpulsionnel = "2"
        const val modeMaintenu = "3"


        /**
         * Every property below returns its private constant unchanged, so each read yields the
         * same string.
         */
        val STOP_ACTION: String
            get() {
                return stopAction
            }

        val BP1_ON: String
            get() {
                return bp1On
            }

        val BP1_BIS: String
            get() {
                return bp1Bis
            }

        val BP1_OFF: String
            get() {
                return bp1Off
            }

        val BP2_ON: String
            get() {
                return bp2On
            }

        val BP2_BIS: String
            get() {
                return bp2Bis
            }

        val BP2_OFF: String
            get() {
                return bp2Off
            }

        val BOITIER_ALLUME: String
            get() {
                return boitierAllume
            }

        val PARAMETRE: String
            get() {
                return parametre
            }

        val CLIGNOTEMENT: String
            get() {
                return clignotement
            }

        val BP1_ON_FITTER: String
            get() {
                return bp1OnFitter
            }

        val BP1_BIS_FITTER: String
            get() {
                return bp1BisFitter
            }

        val BP1_OFF_FITTER: String
            get() {
                return bp1OffFitter
            }

        val BP1_ON_FITTER_FORCAGE: String
            get() {
                return bp1OnFitterForcage
            }

        val BP1_BIS_FITTER_FORCAGE: String
            get() {
                return bp1BisFitterForcage
            }

        val BP1_OFF_FITTER_FORCAGE: String
            get() {
                return bp1OffFitterForcage
            }

        val BP2_ON_FITTER: String
            get() {
                return bp2OnFitter
            }

        val BP2_BIS_FITTER: String
            get() {
                return bp2BisFitter
            }

        val BP2_OFF_FITTER: String
            get() {
                return bp2OffFitter
            }

        val BP2_ON_FITTER_FORCAGE: String
            get() {
                return bp2OnFitterForcage
            }

        val BP2_BIS_FITTER_FORCAGE: String
            get() {
                return bp2BisFitterForcage
            }

        val BP2_OFF_FITTER_FORCAGE: String
            get() {
                return bp2OffFitterForcage
            }

        val LIMIT_LEARNING_CLOSE_VALIDATION: String
            get() {
                return limitLearningCloseValidation
            }

        val LIMIT_LEARNING_OPEN_VALIDATION: String
            get() {
                return limitLearningOpenValidation
            }

        val REQUEST_AUTO_TEST: String
            get() {
                return requestAutoTest
            }

        val ENABLE_ELECTROLYZER: String
            get() {
                return enableElectrolyzer
            }

        val DISABLE_ELECTROLYZER: String
            get() {
                return disableElectrolyzer
            }

        val ENABLE_WATER_LEVEL: String
            get() {
                return enableWaterLevel
            }

        val DISABLE_WATER_LEVEL: String
            get() {
                return disableWaterLevel
            }

        val MODE_STD: String
            get() {
                return modeStd

            }

        val MODE_IMPULSIONNEL: String
            get() {
                return modeImpulsionnel

            }

        val MODE_MAINTENU: String
            get() {
                return modeMaintenu
            }


        /**
         * force counts only together with fitterMode; without fitterMode the plain BP1 code is
         * returned whatever force is. Example: (OFF, true, false) gives "c", and (OFF, false,
         * true) gives "3".
         */
        fun getOpeningAction(actionType: ActionType, fitterMode: Boolean, force: Boolean): String {
            return when (actionType) {
                ActionType.ON -> if (fitterMode && force) BP1_ON_FITTER_FORCAGE else if (fitterMode) BP1_ON_FITTER else BP1_ON
                ActionType.BIS -> if (fitterMode && force) BP1_BIS_FITTER_FORCAGE else if (fitterMode) BP1_BIS_FITTER else BP1_BIS
                ActionType.OFF -> if (fitterMode && force) BP1_OFF_FITTER_FORCAGE else if (fitterMode) BP1_OFF_FITTER else BP1_OFF
            }
        }

        /**
         * Same selection as getClosingAction's counterpart for opening, using the BP2 codes: (ON,
         * true, true) gives "j", and (ON, false, true) gives "4".
         */
        fun getClosingAction(actionType: ActionType, fitterMode: Boolean, force: Boolean): String {
            return when (actionType) {
                ActionType.ON -> if (fitterMode && force) BP2_ON_FITTER_FORCAGE else if (fitterMode) BP2_ON_FITTER else BP2_ON
                ActionType.BIS -> if (fitterMode && force) BP2_BIS_FITTER_FORCAGE else if (fitterMode) BP2_BIS_FITTER else BP2_BIS
                ActionType.OFF -> if (fitterMode && force) BP2_OFF_FITTER_FORCAGE else if (fitterMode) BP2_OFF_FITTER else BP2_OFF
            }
        }

        /**
         * An empty frame returns the default ShutterData without setting its type and without
         * logging, so only this case leaves type at its constructor value.
         */
        fun parseFromByte(data: ByteArray): ShutterData {
            if (data.isEmpty()) {
                return ShutterData("#FFFFFF", "0")
            }
            // The UTF-8 log line does not throw on invalid bytes, because Kotlin's decoding
            // replaces malformed sequences.
            Timber.d("[BLE] Data Received <= %s", data.asList().toString())
            Timber.d(
                "[BLE] Data Received STRING <= %s",
                data.toString(Charsets.UTF_8)
            )
            // asList wraps the array without copying, and the subList calls below are views over
            // it.
            val dataList: List<Byte> = data.asList()
            var shutterData: ShutterData
            try {
                // A frame shorter than the end index of base[2] makes subList throw
                // IndexOutOfBoundsException, which the catch below turns into an IGNORED result.
                val type: String =
                    dataList.subList(
                        ReadPatterns.base[2][0],
                        ReadPatterns.base[2][1]
                    ).toStringConverted()
                when {
                    type == NOTIFICATION_TYPE.PARAMETER.value -> {
                        shutterData = parseParameter(dataList)
                    }
                    type == NOTIFICATION_TYPE.TIMER.value -> {
                        shutterData = parseTimer(dataList)
                    }
                    type == NOTIFICATION_TYPE.AMBIANCE_PROGRAMME.value -> {
                        shutterData = parseAmbianceProgramme(dataList)
                    }
                    type == NOTIFICATION_TYPE.AMBIANCE_PLANIFICATION.value -> {
                        shutterData = parseAmbiancePlanification(dataList)
                    }
                    // An ERROR notification carries no fields to read; only the type marks it.
                    type == NOTIFICATION_TYPE.ERROR.value -> {
                        shutterData = ShutterData("#FFFFFF", "0")
                        shutterData.type = NOTIFICATION_TYPE.ERROR.value
                    }
                    else -> {
                        Timber.e("Unknown data type received => $type")
                        shutterData = ShutterData("#FFFFFF", "0")
                        shutterData.type = NOTIFICATION_TYPE.IGNORED.value
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Error while parsing data")
                shutterData = ShutterData("#FFFFFF", "0")
                shutterData.type = NOTIFICATION_TYPE.IGNORED.value
            }
            return shutterData
        }

        /**
         * Any Throwable here, including a non-numeric red, green or blue, returns data tagged
         * IGNORED, as parseFromByte does for a malformed frame.
         */
        private fun parseParameter(data: List<Byte>): ShutterData {
            return try {
                // Fields are read in order from ReadPatterns.parameter; a missing mandatory field
                // throws and the outer catch returns IGNORED data.
                Timber.d("[BLE] Cover Param data received => " + data.size.toString())
                // Field 1 is read but its value is not used
                data.subList(
                    ReadPatterns.parameter[1][0],
                    ReadPatterns.parameter[1][1]
                ).toStringConverted()
                val type: String =
                    data.subList(
                        ReadPatterns.parameter[2][0],
                        ReadPatterns.parameter[2][1]
                    ).toStringConverted()
                val cardVersion: String =
                    data.subList(
                        ReadPatterns.parameter[3][0],
                        ReadPatterns.parameter[3][1]
                    ).toStringConverted()
                val mode: String =
                    data.subList(
                        ReadPatterns.parameter[4][0],
                        ReadPatterns.parameter[4][1]
                    ).toStringConverted()
                val red: String =
                    data.subList(
                        ReadPatterns.parameter[5][0],
                        ReadPatterns.parameter[5][1]
                    ).toStringConverted()
                val green: String =
                    data.subList(
                        ReadPatterns.parameter[6][0],
                        ReadPatterns.parameter[6][1]
                    ).toStringConverted()
                val blue: String =
                    data.subList(
                        ReadPatterns.parameter[7][0],
                        ReadPatterns.parameter[7][1]
                    ).toStringConverted()
                // Field 8 is read but its value is not used
                data.subList(
                    ReadPatterns.parameter[8][0],
                    ReadPatterns.parameter[8][1]
                ).toStringConverted()
                val brightness: String =
                    data.subList(
                        ReadPatterns.parameter[9][0],
                        ReadPatterns.parameter[9][1]
                    ).toStringConverted()
                var cardType = "00"
                // Each channel is parsed as a decimal integer and written as two lowercase hex
                // digits: red "255", green "128" and blue "0" give "#ff8000".
                val color = "#" + String.format("%02x%02x%02x", red.toInt(), green.toInt(), blue.toInt())
                // Fields 10 and 11 are optional. On a short frame, brand becomes "a". cardType
                // keeps "00", or keeps the value already read if only field 11 was missing.
                val brand: String = try {
                    cardType = data.subList(
                        ReadPatterns.parameter[10][0],
                        ReadPatterns.parameter[10][1]
                    ).toStringConverted()
                    data.subList(
                        ReadPatterns.parameter[11][0],
                        ReadPatterns.parameter[11][1]
                    ).toStringConverted()
                } catch (e: Exception) {
                    // Covers only fields 10 and 11; a failure here still lets the ShutterData be
                    // built with the fallback values.
                    Timber.d("Cover read error => $e")
                    "a"
                }
                val shutterData = ShutterData(color, brightness, mode, cardVersion, type, cardType, brand)
                try {
                    // The Immeo fields are read only when the ShutterData just built reports
                    // isImmeo. Each one sits in its own runCatching, so a missing or non-numeric
                    // field keeps its default ("000", "0" or UNKNOWN) without stopping the fields
                    // after it.
                    if (shutterData.cardCapacities.isImmeo) {
                        // Electrolyzer state
                        var electroState = ElectrolyseurState.UNKNOWN
                        runCatching {
                            val value =
                                data.subList(
                                    ReadPatterns.parameter[12][0],
                                    ReadPatterns.parameter[12][1]
                                ).toStringConverted()
                            electroState = ElectrolyseurState.getFrom(value)
                        }
                        var waterLevel = WaterLevelState.UNKNOWN
                        runCatching {
                            val value =
                                data.subList(
                                    ReadPatterns.parameter[13][0],
                                    ReadPatterns.parameter[13][1]
                                ).toStringConverted()
                            waterLevel = WaterLevelState.getFrom(value)
                        }
                        var coverState = CoverState.UNKNOWN
                        runCatching {
                            val value =
                                data.subList(
                                    ReadPatterns.parameter[14][0],
                                    ReadPatterns.parameter[14][1]
                                ).toStringConverted()
                            coverState = CoverState.getFrom(value)
                        }
                        var immeoOpenTime = "000"
                        runCatching {
                            immeoOpenTime =
                                data.subList(
                                    ReadPatterns.parameter[15][0],
                                    ReadPatterns.parameter[15][1]
                                ).toStringConverted()
                        }
                        var immeoCloseTime = "000"
                        runCatching {
                            immeoCloseTime =
                                data.subList(
                                    ReadPatterns.parameter[16][0],
                                    ReadPatterns.parameter[16][1]
                                ).toStringConverted()
                        }
                        var immeoCurrentOpenning = "000"
                        runCatching {
                            immeoCurrentOpenning =
                                data.subList(
                                    ReadPatterns.parameter[17][0],
                                    ReadPatterns.parameter[17][1]
                                ).toStringConverted()
                        }
                        var immeoCurrentClosing = "000"
                        runCatching {
                            immeoCurrentClosing =
                                data.subList(
                                    ReadPatterns.parameter[18][0],
                                    ReadPatterns.parameter[18][1]
                                ).toStringConverted()
                        }
                        var immeoCurrentRetaining = "000"
                        runCatching {
                            immeoCurrentRetaining =
                                data.subList(
                                    ReadPatterns.parameter[19][0],
                                    ReadPatterns.parameter[19][1]
                                ).toStringConverted()
                        }
                        var immeoCoverPositionState = "000"
                        runCatching {
                            immeoCoverPositionState =
                                data.subList(
                                    ReadPatterns.parameter[20][0],
                                    ReadPatterns.parameter[20][1]
                                ).toStringConverted()
                        }
                        var immeoCoverRotation = "0"
                        runCatching {
                            immeoCoverRotation =
                                data.subList(
                                    ReadPatterns.parameter[21][0],
                                    ReadPatterns.parameter[21][1]
                                ).toStringConverted()
                        }
                        var immeoMaximumOperatingTime = "000"
                        runCatching {
                            immeoMaximumOperatingTime =
                                data.subList(
                                    ReadPatterns.parameter[22][0],
                                    ReadPatterns.parameter[22][1]
                                ).toStringConverted()
                        }
                        // toInt can throw on a non-numeric position; runCatching keeps that
                        // logging-only failure from reaching the catch below.
                        runCatching {
                            Timber.d(
                                "Cover position => " + immeoCoverPositionState + ", " + immeoCoverPositionState.toInt()
                            )
                        }

                        shutterData.setImmeoData(
                            electroState,
                            waterLevel,
                            coverState,
                            immeoOpenTime,
                            immeoCloseTime,
                            immeoCurrentOpenning,
                            immeoCurrentClosing,
                            immeoCurrentRetaining,
                            immeoCoverPositionState,
                            immeoCoverRotation,
                            immeoMaximumOperatingTime
                        )

                    }
                } catch (e: Exception) {
                    // Reached only if setImmeoData or the capability check throws. Clearing
                    // isImmeo returns the frame as plain parameter data instead of dropping it.
                    Timber.e("Read Error $e")
                    shutterData.cardCapacities.isImmeo = false
                }

                // Value of the outer try expression, returned as the function's result.
                shutterData
            } catch (t: Throwable) {
                Timber.e("Read Error $t, notification ignored")
                ShutterData("#FFFFFF", "0").apply { type = NOTIFICATION_TYPE.IGNORED.value }
            }
        }

        /**
         * Has no try of its own: a short frame makes subList throw, and parseFromByte's catch
         * returns IGNORED data.
         */
        private fun parseTimer(data: List<Byte>): ShutterData {
            Timber.d("[BLE] Received timer notification => " + data.size.toString())
            // Type is copied from the frame rather than set to a constant, and both timer values
            // stay as raw strings with no numeric parsing.
            val shutterData = ShutterData()
            shutterData.type = (
                data.subList(
                    ReadPatterns.timer[2][0],
                    ReadPatterns.timer[2][1]
                ).toStringConverted()
            )
            shutterData.timerDuration = data.subList(
                ReadPatterns.timer[3][0],
                ReadPatterns.timer[3][1]
            ).toStringConverted()
            shutterData.timerRemaining = data.subList(
                ReadPatterns.timer[4][0],
                ReadPatterns.timer[4][1]
            ).toStringConverted()
            return shutterData
        }

        private fun parseAmbianceProgramme(data: List<Byte>): ShutterData {
            Timber.d("[BLE] Received ambiance PROGRAMME notification => " + data.size.toString())
            Timber.d(
                "[BLE] Received ambiance PROGRAMME %s",
                data.toByteArray().toString(Charsets.UTF_8)
            )

            val type: String =
                data.subList(
                    ReadPatterns.ambianceProgramme[2][0],
                    ReadPatterns.ambianceProgramme[2][1]
                ).toStringConverted()
            // programmeIndex, duration and brightness use toInt outside any local try, so a
            // non-numeric field sends the whole frame to parseFromByte's catch as IGNORED.
            val programmeIndex =
                data.subList(
                    ReadPatterns.ambianceProgramme[3][0],
                    ReadPatterns.ambianceProgramme[3][1]
                ).toStringConverted()
                    .toInt()
            val configuration = AmbianceInteraction()
            configuration.programmeToEnable = programmeIndex
            configuration.operatingMode = (
                LightningMode.fromValue(
                    data.subList(
                        ReadPatterns.ambianceProgramme[4][0],
                        ReadPatterns.ambianceProgramme[4][1]
                    ).toStringConverted()
                )
            )
            configuration.duration = (
                data.subList(
                    ReadPatterns.ambianceProgramme[5][0],
                    ReadPatterns.ambianceProgramme[5][1]
                ).toStringConverted()
                    .toInt()
            )
            configuration.brightness = (
                data.subList(
                    ReadPatterns.ambianceProgramme[6][0],
                    ReadPatterns.ambianceProgramme[6][1]
                ).toStringConverted()
                    .toInt()
            )
            try {
                val colorLength = 12
                // Colours run from field 8 up to four bytes before the end, and field 7 is
                // skipped. If field 8 starts past size - 4, subList throws
                // IllegalArgumentException, which the catch below absorbs, leaving a programme
                // with no colours.
                val colors = data.subList(ReadPatterns.ambianceProgramme[8][0], data.size - 4)
                // Each 12-byte chunk is four 3-digit decimal values. A 26-byte colour region gives
                // two colours, and its 2 leftover bytes are dropped by the size check.
                colors.chunked(colorLength).forEach {
                    if (it.size == colorLength) {
                        configuration.addColor(
                            AmbianceColor(
                                it.subList(0, 3).toStringConverted().toInt(),
                                it.subList(3, 6).toStringConverted().toInt(),
                                it.subList(6, 9).toStringConverted().toInt(),
                                it.subList(9, 12).toStringConverted().toInt()
                            )
                        )
                    }
                }
            } catch (t: Throwable) {
                // Colours added before the failing chunk stay in the configuration; later chunks
                // are lost, and the programme is still returned.
                Timber.e(t, "Error while parsing data")

            }

            val shutterData = ShutterData()
            shutterData.type = type
            shutterData.ambianceProgrammeConfiguration = configuration
            // cardCapacities is replaced by a copy with isWithAmbiance set, not changed in place.
            shutterData.cardCapacities = shutterData.cardCapacities.copy(isWithAmbiance = true)
            return shutterData
        }


        private fun parseAmbiancePlanification(data: List<Byte>): ShutterData {
            Timber.d("[BLE] Received ambiance PLANIFICATION notification => " + data.size.toString())
            val type: String =
                data.subList(
                    ReadPatterns.ambiancePlanification[2][0],
                    ReadPatterns.ambiancePlanification[2][1]
                ).toStringConverted()
            // Logs the whole frame, trailing bytes included, through toStringConverted.
            Timber.d("Ambiance planification => " + data.toStringConverted())
            val configuration = AmbianceInteraction()
            configuration.programmeToEnable = (
                data.subList(
                    ReadPatterns.ambiancePlanification[3][0],
                    ReadPatterns.ambiancePlanification[3][1]
                ).toStringConverted().toInt()
            )
            // Only the exact text "1" counts as true; any other value, including " 1", gives
            // false.
            configuration.state = (
                data.subList(
                    ReadPatterns.ambiancePlanification[4][0],
                    ReadPatterns.ambiancePlanification[4][1]
                ).toStringConverted() == "1"
            )
            configuration.days = (
                configuration.parseDays(
                    data.subList(
                        ReadPatterns.ambiancePlanification[5][0],
                        ReadPatterns.ambiancePlanification[5][1]
                    ).toStringConverted()
                )
            )
            // Start and end hours and minutes are kept as strings, so values are not range-checked
            // here.
            configuration.heureDebut = (
                data.subList(
                    ReadPatterns.ambiancePlanification[6][0],
                    ReadPatterns.ambiancePlanification[6][1]
                ).toStringConverted()
            )
            configuration.minuteDebut = (
                data.subList(
                    ReadPatterns.ambiancePlanification[7][0],
                    ReadPatterns.ambiancePlanification[7][1]
                ).toStringConverted()
            )
            configuration.heureFin = (
                data.subList(
                    ReadPatterns.ambiancePlanification[8][0],
                    ReadPatterns.ambiancePlanification[8][1]
                ).toStringConverted()
            )
            configuration.minuteFin = (
                data.subList(
                    ReadPatterns.ambiancePlanification[9][0],
                    ReadPatterns.ambiancePlanification[9][1]
                ).toStringConverted()
            )
            // The name takes every byte from field 10 up to four bytes before the end; when field
            // 10 starts past that point subList throws, and parseFromByte returns IGNORED data.
            configuration.name = (
                data.subList(
                    ReadPatterns.ambiancePlanification[10][0],
                    data.size - 4
                ).toStringConverted()
            )
            val shutterData = ShutterData()
            shutterData.type = type
            shutterData.ambianceProgrammeConfiguration = configuration
            // Same capability copy as for programme frames, so both ambiance notifications mark
            // the data as ambiance-capable.
            shutterData.cardCapacities = shutterData.cardCapacities.copy(isWithAmbiance = true)
            return shutterData
        }
    }
}
