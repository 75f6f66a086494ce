/*
 * Holds one shutter record: light colour and brightness, an optional ambiance programme, timer
 * strings, card capabilities and a set of immeo cover values. The seven-argument constructor takes
 * raw string fields, zero-pads brightness, maps a one-letter brand code and picks CardCapacities
 * from a two-digit card type code. Immeo values are written later through setImmeoData, and
 * setCurrentState overwrites light values on the same instance. Getters and formatting methods
 * turn the stored strings into display values, and the type predicates compare type against
 * NOTIFICATION_TYPE values.
 */
package com.talmenia.lib.aero.model

import com.talmenia.lib.aero.toMinutes
import timber.log.Timber

class ShutterData {
    /**
     * Stays empty unless the seven-argument constructor sets it, so every type predicate on a
     * no-arg instance compares against an empty string.
     */
    var type = ""
    private var color: String = ""
    var brightness: String = ""
    var ambianceProgrammeConfiguration: AmbianceInteraction? = null
    var operatingMode: String = ""
    var cardVersion: String = ""
    var brand: BrandList = BrandList.TALMENIA
    /**
     * Used as-is by the no-arg and two-argument constructors; only the seven-argument constructor
     * replaces it from the card type code.
     */
    var cardCapacities: CardCapacities = CardCapacities(
        true,
        true,
        true,
        false,
        false,
    )

    /**
     * All immeo fields keep these defaults until setImmeoData is called.
     */
    var immeoElecrolyseur: ElectrolyseurState = ElectrolyseurState.UNKNOWN
    var immeoWaterLevel: WaterLevelState = WaterLevelState.UNKNOWN
    var immeoCoverState: CoverState = CoverState.UNKNOWN
    var immeoOpenTime: String = ""
    var immeoCloseTime: String = ""
    var immeoCurrentOpenning: String = ""
    var immeoCurrentClosing: String = ""
    var immeoCurrentRetaining: String = ""
    var immeoCoverPosition: Int = 0
    var immeoCoverRotation: MotorState = MotorState.UNKNOWN
    /**
     * Timer and operating-time strings default to three zero digits, the same width the brightness
     * formatting produces.
     */
    var immeoMaximumOperatingTime: String = "000"

    var timerDuration: String = "000"
    var timerRemaining: String = "000"

    constructor()

    constructor(color: String, brightness: String ) {
        this.color = color
        // Pads to three digits, so "5" becomes "005"; a non-numeric brightness makes toInt throw
        // NumberFormatException and the object is not built.
        this.brightness = String.format("%03d", brightness.toInt())
    }

    constructor(
        color: String,
        brightness: String,
        operatingMode: String,
        cardVersion: String,
        type: String,
        cardType: String,
        brand: String
    ) {
        this.color = color
        this.brightness = String.format("%03d", brightness.toInt())
        this.operatingMode = operatingMode
        this.cardVersion = cardVersion
        this.type = type
        // Brand arrives as a single letter code. Any unlisted letter, including an empty string,
        // falls back to TALMENIA.
        this.brand = when (brand) {
            "c" -> BrandList.ESCALE
            "m" -> BrandList.MAGILINE
            "d" -> BrandList.DESJOYAUX
            "n" -> BrandList.NEXTPOOL_DE
            "e" -> BrandList.ESEXPERT
            "i" -> BrandList.IBERCOVER
            "x" -> BrandList.NEUTRE
            else -> BrandList.TALMENIA
        }
        Timber.d("Cover Values => $color, $brightness, $operatingMode, $cardVersion, $type, $cardType, $brand")

        Timber.d("Cover Type => $cardType")
        // Any unlisted code, including an empty string, gets the same flags as "00".
        when (cardType) {
            "00" -> cardCapacities = CardCapacities(
                true, true, true, false, false, false
            )
            "01" -> cardCapacities = CardCapacities(
                false, false, true, false, false, false
            )
            "02" -> cardCapacities = CardCapacities(
                false, false, true, true, false, false
            )
            "03" -> cardCapacities = CardCapacities(
                true, true, true, true, false, false
            )
            "04" -> cardCapacities = CardCapacities(
                true, true, true, false, true, false
            )
            "05" -> cardCapacities = CardCapacities(
                false, false, true, true, false, true
            )
            "13" -> cardCapacities = CardCapacities(
                true, true, true, true, true, false
            )
            "15" -> cardCapacities = CardCapacities(
                true, true, true, true, true, true
            )
            else -> cardCapacities = CardCapacities(
                true, true, true, false, false, false
            )
        }
    }

    val colorSafe: String
        get() {
            // Replaces only an exact "#000000" with white; every other value, including an empty
            // string, is returned unchanged.
            return if (color == "#000000") "#FFFFFF" else color
        }

    /**
     * The three ambiance getters return null whenever no ambiance programme configuration is
     * attached.
     */
    val brightnessPower: Int?
        get() {
            return ambianceProgrammeConfiguration?.brightness
        }

    val lightningDuration: Int?
        get() {
            return ambianceProgrammeConfiguration?.duration
        }

    val lightningMode: LightningMode?
        get() {
            return ambianceProgrammeConfiguration?.operatingMode
        }

    val timerDurationFormatted: Int
        get() {
            // An empty or non-numeric timer string yields 0 instead of throwing.
            return timerDuration.toIntOrNull()?.toMinutes() ?: 0
        }

    val timerRemainingFormatted: Int
        get() {
            return timerRemaining.toIntOrNull()?.toMinutes() ?: 0
        }

    fun hasAmbiance(): Boolean {
        return cardCapacities.isWithAmbiance
    }

    fun immeoCurrentClosingFormatted(): String {
        // Treats the stored value as tenths, so "125" becomes "12.5" and "0" becomes "0.0"; a
        // non-numeric string is returned as stored.
        return immeoCurrentClosing.toIntOrNull()?.let {
            (it / 10f).toString()
        } ?: immeoCurrentClosing
    }

    fun immeoCurrentOpenningFormatted(): String {
        return immeoCurrentOpenning.toIntOrNull()?.let {
            (it / 10f).toString()
        } ?: immeoCurrentOpenning
    }

    fun immeoCurrentRetainingFormatted(): String {
        return immeoCurrentRetaining.toIntOrNull()?.let {
            (it / 10f).toString()
        } ?: immeoCurrentRetaining
    }

    fun invalidCode(): Boolean {
        return type == NOTIFICATION_TYPE.ERROR.value
    }

    fun isAmbiancePlanningNotification(): Boolean {
        return type == NOTIFICATION_TYPE.AMBIANCE_PLANIFICATION.value
    }

    fun isAmbianceProgrammationConfiguration(): Boolean {
        // True as soon as any configuration object is attached, regardless of type.
        return ambianceProgrammeConfiguration != null
    }

    fun isNotIgnored(): Boolean {
        return type != NOTIFICATION_TYPE.IGNORED.value
    }

    fun isParameter(): Boolean {
        return type == NOTIFICATION_TYPE.PARAMETER.value
    }

    fun isProgrammePlanningNotification(): Boolean {
        return type == NOTIFICATION_TYPE.AMBIANCE_PROGRAMME.value
    }

    /**
     * Brightness and colour are always written, but mode and duration are dropped when no ambiance
     * configuration is attached; a non-numeric brightness throws before anything is changed.
     */
    fun setCurrentState(brightness: String, color: String, lightningMode: LightningMode, duration: Int) {
        this.brightness = String.format("%03d", brightness.toInt())
        this.color = color
        this.ambianceProgrammeConfiguration?.operatingMode = lightningMode
        this.ambianceProgrammeConfiguration?.duration = duration
    }

    fun setImmeoData(
        immeoElecrolyseur: ElectrolyseurState,
        immeoWaterLevel: WaterLevelState,
        immeoCoverState: CoverState,
        immeoOpenTime: String,
        immeoCloseTime: String,
        immeoCurrentOpenning: String,
        immeoCurrentClosing: String,
        immeoCurrentRetaining: String,
        immeoCoverPosition: String,
        immeoCoverRotation: String,
        immeoMaximumOperatingTime: String,
    ) {
        this.immeoElecrolyseur = immeoElecrolyseur
        this.immeoWaterLevel = immeoWaterLevel
        this.immeoCoverState = immeoCoverState
        this.immeoOpenTime = immeoOpenTime
        this.immeoCloseTime = immeoCloseTime
        this.immeoCurrentOpenning = immeoCurrentOpenning
        this.immeoCurrentClosing = immeoCurrentClosing
        this.immeoCurrentRetaining = immeoCurrentRetaining
        // 999 means the position is not available
        this.immeoCoverPosition = when (immeoCoverPosition.toIntOrNull()) {
            null, 999 -> 0
            else -> immeoCoverPosition.toInt()
        }
        // Only codes 0, 1 and 2 map to a motor state; any other number or a non-numeric string
        // becomes UNKNOWN.
        this.immeoCoverRotation = when (immeoCoverRotation.toIntOrNull()) {
            null -> MotorState.UNKNOWN
            0 -> MotorState.OFF
            1 -> MotorState.OPENING
            2 -> MotorState.CLOSING
            else -> MotorState.UNKNOWN
        }
        this.immeoMaximumOperatingTime = immeoMaximumOperatingTime
    }

    override fun toString(): String {
        // The immeo fields are appended only when isImmeo equals true; in every other case just
        // the common fields are printed.
        return if (cardCapacities.isImmeo == true) {
            "ShutterData{" +
            " brand=$brand," +
            " color=$color," +
            " brightness=$brightness," +
            " cardCapacities=$cardCapacities," +
            " operatingMode=$operatingMode," +
            " cardVersion=$cardVersion," +
            " immeoElecrolyseur=$immeoElecrolyseur," +
            " immeoWaterLevel=$immeoWaterLevel," +
            " immeoCoverState=$immeoCoverState," +
            " immeoOpenTime=$immeoOpenTime," +
            " immeoCloseTime=$immeoCloseTime," +
            " immeoCurrentOpenning=$immeoCurrentOpenning," +
            " immeoCurrentClosing=$immeoCurrentClosing," +
            " immeoCurrentRetaining=$immeoCurrentRetaining," +
            " immeoCoverPosition=$immeoCoverPosition," +
            " immeoCoverRotation=$immeoCoverRotation," +
            " immeoMaximumOperatingTime=$immeoMaximumOperatingTime" +
            "}"
        } else {
            "ShutterData{" +
            " brand=$brand," +
            " color=$color," +
            " brightness=$brightness," +
            " cardCapacities=$cardCapacities," +
            " operatingMode=$operatingMode," +
            " cardVersion=$cardVersion" +
            "}"
        }

    }

    companion object {
        /**
         * Both variants use white, brightness "0" and brand code "c", and differ only in card type
         * code "04" versus "00".
         */
        fun getFakeShutterData(withAmbiance: Boolean): ShutterData {
            return if (withAmbiance) {
                ShutterData("#FFFFFF", "0", "1", "0", "", "04", "c")
            } else {
                ShutterData("#FFFFFF", "0", "1", "0", "", "00", "c")
            }
        }
    }
}
