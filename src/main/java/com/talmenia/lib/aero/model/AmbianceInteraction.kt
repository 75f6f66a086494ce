package com.talmenia.lib.aero.model

import android.graphics.Color
import com.talmenia.lib.aero.normalized
import com.talmenia.lib.aero.paddedString

/**
 * One light programme slot. All three payloads start with the programme number, and their fields
 * are concatenated without separators.
 */
class AmbianceInteraction {
    var programmeToEnable: Int
    var operatingMode: LightningMode
    var duration: Int
    var brightness: Int
    val colorList = ArrayList<AmbianceColor>()

    var name = ""
    var state = false
    /**
     * Must hold seven entries. toFullPayload writes one character per entry, and parseDays reads
     * indices 0 to 6.
     */
    var days: List<Boolean> = listOf(false, false, false, false, false, false, false)
    /**
     * The time strings go into toFullPayload unchanged, so each must stay two characters long to
     * keep the later fields aligned.
     */
    var heureDebut: String = "00"
    var minuteDebut: String = "00"
    var heureFin: String = "00"
    var minuteFin: String = "00"

    constructor() {
        this.programmeToEnable = 0
        this.operatingMode = LightningMode.FIXED
        this.duration = 0
        this.brightness = 255
    }
    constructor(
        programmeToEnable: Int,
        operatingMode: LightningMode,
        duration: Int,
        brightness: Int
    ) {
        this.programmeToEnable = programmeToEnable
        this.operatingMode = operatingMode
        this.duration = duration
        this.brightness = brightness
    }


    //region State Payload
    /**
     * Payload corresponding to a enable/disable of a light programmation in the csv protocol
     * @return the csv payload
     * @see toFullPayload
     * @see toBasePayload
     * @see toStatePayload
     */
    fun toStatePayload(): String {
        var payload = ""
        // The programme number is given width 2 and followed by '1' or '0' for the state.
        payload += programmeToEnable.paddedString(2) + if(state) "1" else "0"
        return payload
    }
    //endregion

    //region Base Payload
    /**
     * the base payload of a lightning ambiance programmation in the csv protocol
     * @return the csv payload
     * @see toFullPayload
     * @see toBasePayload
     * @see toStatePayload
     */
    fun toBasePayload(): String {
        var payload = ""
        // The field order is the wire layout: programme (2), mode value, duration (3), brightness
        // (3), colour count (3), then 12 characters per colour. Two colours add 24 characters.
        payload += programmeToEnable.paddedString(2) +
                operatingMode.value +
                duration.paddedString(3) +
                brightness.paddedString(3) +
                colorList.count().paddedString(3) +
                colorList.joinToString(separator = "") { it.toPayload() }

        return payload
    }
    //endregion

    //region Full Payload
    /**
     * Payload corresponding to a light programmation lightning in the csv protocol
     * @return the csv payload
     * @see toFullPayload
     * @see toBasePayload
     * @see toStatePayload
     */
    fun toFullPayload(): String {
        var payload = ""
        // This is the base layout with state, seven day flags, start and end times and the name
        // (width 10) inserted after the programme number.
        payload +=
            programmeToEnable.paddedString(2) +
            (if(state) "1" else "0") +
            days.joinToString(separator = ""){ if(it) "1" else "0"} +
            heureDebut +
            minuteDebut +
            heureFin +
            minuteFin +
            name.paddedString(10) +
            operatingMode.value +
            duration.paddedString(3) +
            brightness.paddedString(3) +
            colorList.count().paddedString(3) +
            colorList.joinToString(separator = "") { it.toPayload() }

        return payload
    }
    //endregion

    fun addColor(color: AmbianceColor) {
        this.colorList += color
    }

    fun cleanName(): String {
       return name.normalized().trim()
    }

    fun getFirstColor(): Int {
        // Falls back to white when the list is empty, as it is in fixed mode after
        // setDefaultColorTransitionList.
        return if(colorList.isNotEmpty()) colorList[0].getColorInt() else Color.WHITE
    }

    fun isAllDaysOff(): Boolean {
        return !this.days.any { it }
    }

    /**
     * Disable all day for a programmation (Light Programmation)
     * */
    fun disableProgrammation() {
        // Mode, duration and brightness return to the no-argument constructor values. Name, state,
        // times and colours are kept.
        days = listOf(false,false,false,false,false,false,false)
        operatingMode = LightningMode.FIXED
        duration = 0
        brightness = 255
    }

    /**
     * parse a string into a list of Boolean. this list correspond to the days of the week, it is used as days's programmation
     * [days] is a string that we parse
     * @return a list of boolean corresponding to the days enable or disable in function of a text
     * */
    fun parseDays(days : String): List<Boolean> {
        // The string needs at least seven characters or an index exception is thrown. Any
        // character other than '1' reads as false. The result is returned without being assigned
        // to days.
        return listOf(
            days[0] == '1',
            days[1] == '1',
            days[2] == '1',
            days[3] == '1',
            days[4] == '1',
            days[5] == '1',
            days[6] == '1'
        )
    }


    /**
     * In fixed mode this method clears the list of color,
     * otherwise it adds the default color transition list
     * */
    fun setDefaultColorTransitionList() {
        // The non-fixed branch appends without clearing, so a second call leaves fourteen colours.
        if (this.operatingMode == LightningMode.FIXED) {
            //Mode Fixe
            this.colorList.clear()
        } else {
            //Changement de couleur
            this.colorList.add(AmbianceColor(255,255,255,255))
            this.colorList.add(AmbianceColor(0,255,0,255))
            this.colorList.add(AmbianceColor(0,255,255,255))
            this.colorList.add(AmbianceColor(0,0,255,255))
            this.colorList.add(AmbianceColor(255,0,255,255))
            this.colorList.add(AmbianceColor(255,0,0,255))
            this.colorList.add(AmbianceColor(255,255,0,255))

        }
    }

    /**
     * fill the current interaction with data from an other interaction.
     * use for copy value to another interaction for example
     * @param ambianceInteraction copy this ambiance interaction into the current
     * */
    fun setProgrammation(ambianceInteraction: AmbianceInteraction) {
        // Only mode, duration, brightness and colours are copied. The programme number, name,
        // state, days and times stay as they were.
        this.operatingMode = ambianceInteraction.operatingMode
        this.duration = ambianceInteraction.duration
        this.brightness = ambianceInteraction.brightness

        // Clearing first stops earlier colours from surviving. The added AmbianceColor objects are
        // shared with the source, so mutating one changes both.
        this.colorList.clear()
        this.colorList.addAll(ambianceInteraction.colorList)
    }

    override fun toString(): String {
        return "AmbianceInteraction(programmeToEnable=$programmeToEnable, operatingMode=$operatingMode, duration=$duration, brightness=$brightness, colorList=$colorList, name='$name', state=$state, days=$days, heureDebut='$heureDebut', minuteDebut='$minuteDebut', heureFin='$heureFin', minuteFin='$minuteFin')"
    }


}
