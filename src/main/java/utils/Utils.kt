/*
 * Extension helpers for the UI: short toasts, bold spans, hex colour strings, a press-and-release
 * touch listener and a key-value list of shutter details. The state enums map to string resource
 * ids through their translated() functions, and setShutterData uses these to show water level and
 * electrolyser state as localised text.
 */
package utils

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.widget.Button
import android.widget.Toast
import com.afollestad.recyclical.datasource.DataSource
import com.talmenia.app.R
import com.talmenia.app.utils.ColorUtils
import com.talmenia.lib.aero.model.BrandListLabel
import com.talmenia.lib.aero.model.CoverState
import com.talmenia.lib.aero.model.ElectrolyseurState
import com.talmenia.lib.aero.model.ShutterData
import com.talmenia.lib.aero.model.ShutterInteraction
import com.talmenia.lib.aero.model.WaterLevelState

fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
fun String.toast(context: Context)  = Toast.makeText(context, this, Toast.LENGTH_SHORT).show()
/**
 * Sets the span with flags 0, changes the receiver in place and returns the same instance so calls
 * can be chained.
 */
fun SpannableString.bold(start: Int, end: Int): SpannableString {
    this.setSpan(StyleSpan(Typeface.BOLD), start, end, 0)
    return this
}

/**
 * Returns white, "#FFFFFF", when ColorUtils throws or returns null. A result of "000000" is
 * replaced too, so black also comes out as white.
 */
fun Int.toHexColor(): String {
    var result = "FFFFFF"
    try {
        val hexCode = ColorUtils.getHexCode(this)
        if (hexCode != null && hexCode != "000000") {
            result = hexCode
        }
    } catch (ignore: Exception) { }
    return "#$result"
}

fun Button.attachClickListener(
    onPress: (() -> Unit)? = null,
    onRelease: (() -> Unit)? = null
) {
    // Returning true consumes every event, so the button's own click handling never runs. A
    // disabled button returns false and lets events through. DOWN presses; UP and a cancelled
    // gesture release.
    setOnTouchListener { _, motionEvent ->
        if (!this.isEnabled) return@setOnTouchListener false
        // Any other action, such as a move, calls neither callback but is still consumed.
        when (motionEvent.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                onRelease?.invoke()
            }
            MotionEvent.ACTION_DOWN -> {
                onPress?.invoke()
            }
        }
        return@setOnTouchListener true
    }
}

/**
 * Clearing first makes a repeated call replace the rows instead of adding to them. The rows are
 * brand, card version and operating mode, then either ten Immeo rows or one fixed row.
 */
fun DataSource<Pair<String, String>>.setShutterData(shutterData: ShutterData, getString: (resId: Int) -> String) {
    this.clear()
    this.add(Pair(getString(R.string.brand), BrandListLabel.findFromBrandList(shutterData.brand).label))
    this.add(Pair(getString(R.string.cardVersion), shutterData.cardVersion))
    // A mode that isn't one of the three known constants is shown as its raw string.
    this.add(Pair(getString(R.string.operatingMode), when(shutterData.operatingMode) {
        ShutterInteraction.MODE_STD -> getString(R.string.mode_1)
        ShutterInteraction.MODE_IMPULSIONNEL -> getString(R.string.mode_2)
        ShutterInteraction.MODE_MAINTENU -> getString(R.string.mode_3)
        else -> shutterData.operatingMode
    }))
    if (shutterData.cardCapacities.isImmeo) {
        this.add(Pair(getString(R.string.coverState), shutterData.immeoCoverState.name))
        this.add(Pair(getString(R.string.coverPosition), "${shutterData.immeoCoverPosition}%"))
        this.add(Pair(getString(R.string.waterLevelState), getString(shutterData.immeoWaterLevel.translated())))
        // This label alone is capitalised, which uppercases its first character.
        this.add(Pair(getString(R.string.electrolyzerEquipement).capitalize(), getString(shutterData.immeoElecrolyseur.translated())))
        this.add(Pair(getString(R.string.openTime), shutterData.immeoOpenTime))
        this.add(Pair(getString(R.string.currentOpening), shutterData.immeoCurrentOpenningFormatted()))
        this.add(Pair(getString(R.string.closeTime), shutterData.immeoCloseTime))
        this.add(Pair(getString(R.string.maximumOperatingTime), shutterData.immeoMaximumOperatingTime))
        this.add(Pair(getString(R.string.currentClosing), shutterData.immeoCurrentClosingFormatted()))
        this.add(Pair(getString(R.string.currentRetaining), shutterData.immeoCurrentRetainingFormatted()))
    } else {
        // Cards that aren't Immeo get this single fixed row instead of the state details.
        this.add(Pair("SERENITE", "False"))
    }
}

/**
 * The when has no else branch, so adding a constant to the enum stops compilation until it gets a
 * mapping here. The same rule holds for the two mappings below.
 */
fun ElectrolyseurState.translated(): Int {
    return when (this) {
        ElectrolyseurState.UNKNOWN -> R.string.state_UNKNOWN
        ElectrolyseurState.ON -> R.string.state_ON
        ElectrolyseurState.OFF -> R.string.state_OFF
    }
}

fun WaterLevelState.translated(): Int {
    return when(this) {
        WaterLevelState.UNKNOWN -> R.string.state_UNKNOWN
        WaterLevelState.LOW -> R.string.state_LOW
        WaterLevelState.OK -> R.string.state_OK
        WaterLevelState.HIGH -> R.string.state_HIGH
        WaterLevelState.OFF -> R.string.state_OFF
        WaterLevelState.CAPTOR_ERROR -> R.string.state_CAPTOR_ERROR
        WaterLevelState.ERROR -> R.string.state_ERROR
    }
}

fun CoverState.translated(): Int {
    return when (this) {
        CoverState.UNKNOWN -> R.string.state_UNKNOWN
        CoverState.OK -> R.string.state_OK
        CoverState.NOT_INITIALIZED -> R.string.state_NOT_INITIALIZED
        CoverState.CURRENT_TOO_HIGH -> R.string.state_CURRENT_TOO_HIGH
        CoverState.MOTOR_CAPTOR_ERROR -> R.string.state_MOTOR_CAPTOR_ERROR
        CoverState.ERROR -> R.string.state_ERROR
        CoverState.KEY_COMMAND_AND_BLUETOOTH -> R.string.state_KEY_COMMAND_AND_BLUETOOTH
        CoverState.BLUETOOTH_COMMAND_AND_KEY -> R.string.state_BLUETOOTH_COMMAND_AND_KEY
        CoverState.MAX_TIME_COMMAND_REACHED -> R.string.state_MAX_TIME_COMMAND_REACHED
        CoverState.ERREUR_TIMER_MODE_MAINTENU_MAX -> R.string.state_ERREUR_TIMER_MODE_MAINTENU_MAX
        CoverState.WRONG_MOTOR_POLARITY -> R.string.state_WRONG_MOTOR_POLARITY
    }
}
