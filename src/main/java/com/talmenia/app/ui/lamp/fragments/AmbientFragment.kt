/*
 * Shows a lamp's on/off switch, brightness and pulse-speed seekbars, a lightning mode selector and
 * a color wheel, and forwards the combined settings to a LampPresenter whenever the user changes
 * one of them. onViewCreated binds the views, wires the listeners through listenModeChange, then
 * loads the presenter's shutter data through setState and setAmbianceState. Those two setters
 * raise settingStateFromNotify while they update the views, so the listeners they trigger do not
 * send a configuration back. The chosen color lives in currentColor as a '#'-prefixed hex string
 * and goes out with every configuration.
 */
package com.talmenia.app.ui.lamp.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.transition.TransitionManager
import com.talmenia.app.R
import com.talmenia.app.components.LampSeekbarComponent
import com.talmenia.app.components.LightningModeComponent
import com.talmenia.app.ui.lamp.LampPresenter
import com.talmenia.app.utils.ColorUtils
import com.talmenia.lib.aero.model.LightningMode
import com.skydoves.colorpickerview.ActionMode
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.listeners.ColorListener

/**
 * With a null lampPresenter no initial state is loaded and configuration changes are never sent.
 * The default gives the no-argument constructor that the fragment manager uses when it restores
 * the fragment.
 */
class AmbientFragment(private val lampPresenter: LampPresenter? = null) : Fragment(R.layout.fragment_lamp_control) {
    /**
     * Sent unchanged until the user picks a color or setState replaces it.
     */
    private var currentColor: String = "#FFFFFF"

    private lateinit var colorPickerView: ColorPickerView

    private lateinit var colorPickerTitle: TextView

    private lateinit var toggleStateSwitch: SwitchCompat
    private lateinit var toggleStateValue: TextView
    private lateinit var commandContainer: View
    private lateinit var lampSeekbarComponent: LampSeekbarComponent
    private lateinit var commandLamp: ConstraintLayout
    private lateinit var lightningModeContainer: View
    private lateinit var lightningModeComponent: LightningModeComponent

    /**
     * True only while setState or setAmbianceState is updating views; sendCurrentConfiguration and
     * handleStateSwitchChange return early while it is set.
     */
    private var settingStateFromNotify: Boolean = false

    private val myColorListener: ColorListener =
        ColorListener { _: Int, fromUser: Boolean ->
            if (fromUser) {
                // Runs only for user picks, so programmatic color changes send nothing. The first
                // pick also swaps the selector drawable set in onViewCreated for R.drawable.wheel.
                saveCurrentColor()
                sendCurrentConfiguration()
                colorPickerView.setSelectorDrawable(resources.getDrawable(R.drawable.wheel))
            }
        }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        colorPickerTitle = view.findViewById(R.id.colorimetrieTitle)
        colorPickerView = view.findViewById(R.id.colorPickerView)
        lampSeekbarComponent = view.findViewById(R.id.lampSeekbarComponent)
        commandLamp = view.findViewById(R.id.commandLamp)
        toggleStateSwitch = view.findViewById(R.id.toggleStateSwitch)
        toggleStateValue = view.findViewById(R.id.toggleStateValue)
        commandContainer = view.findViewById(R.id.commandContainer)
        lightningModeContainer = view.findViewById(R.id.lightningModeContainer)
        lightningModeComponent = view.findViewById(R.id.lightningModeComponent)

        // While a finger drags on the wheel, the enclosing ScrollView is told not to intercept, so
        // vertical moves pick a color instead of scrolling. Returning false leaves the event to
        // the picker.
        colorPickerView.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_MOVE) {
                view.findViewById<ScrollView>(R.id.scrollView).requestDisallowInterceptTouchEvent(true)
            }
            false
        }

        colorPickerView.setColorListener(myColorListener)
        // The listener fires when the touch ends rather than on every move, so one pick sends one
        // configuration.
        colorPickerView.actionMode = ActionMode.LAST
        colorPickerView.setSelectorDrawable(resources.getDrawable(R.drawable.hidden_wheel))

        listenModeChange()

        // enableControls(true) is reached only when a presenter exists and returns shutter data.
        lampPresenter?.let {
            it.getShutterData()?.let { data ->
                setState(data.brightness, data.colorSafe, data.hasAmbiance())
                if (data.isAmbianceProgrammationConfiguration()) {
                    setAmbianceState(data.lightningMode, data.lightningDuration, data.brightnessPower)
                }
                enableControls(true)
            }
        }
    }

    private fun handleStateSwitchChange(isChecked: Boolean) {
        // A change made by setState keeps the brightness it shows (turnOn would reset it to 255).
        if (settingStateFromNotify) return
        if (isChecked) {
            turnOn()
        } else {
            turnOff()
        }
    }

    private fun listenModeChange() {
        lampSeekbarComponent.observeLightProgress {
            sendCurrentConfiguration()
        }

        lampSeekbarComponent.observePulseSpeedProgress {
            sendCurrentConfiguration()
        }

        toggleStateSwitch.setOnCheckedChangeListener { _, isChecked -> handleStateSwitchChange(isChecked) }

        // Lays out the seekbars for the mode the component starts in, before any change event
        // arrives.
        lampSeekbarComponent.displayAccordingLightningMode(lightningModeComponent.getLightningMode())

        lightningModeComponent.setOnLightningModeChangedListener { lightningMode ->
            lampSeekbarComponent.displayAccordingLightningMode(lightningMode)

            // The color wheel and its title are shown only in FIXED mode.
            if (lightningMode == LightningMode.FIXED) {
                colorPickerTitle.visibility = View.VISIBLE
                colorPickerView.visibility = View.VISIBLE
            } else {
                colorPickerTitle.visibility = View.GONE
                colorPickerView.visibility = View.GONE
            }

            sendCurrentConfiguration()
        }
    }

    /**
     * Brightness is sent as a string and pulse speed as an Int, both read from the seekbars at
     * send time.
     */
    private fun sendCurrentConfiguration() {
        if (this.settingStateFromNotify) {
            return
        }

        lampPresenter?.let {
            it.setConfiguration(
                currentColor,
                lampSeekbarComponent.getLightProgress().toString(),
                lightningModeComponent.getLightningMode(),
                lampSeekbarComponent.getPulseSpeedProgress()
            )
        }
    }

    private fun turnOn() {
        // Turning on always sets full brightness, whatever level was shown before.
        showLampControl(255)
        sendCurrentConfiguration()
    }

    private fun turnOff() {
        showLampControl(0)
        sendCurrentConfiguration()
    }

    /**
     * Falls back to white when ColorUtils returns null, returns "000000" or throws, so picking
     * pure black yields "#FFFFFF".
     */
    private fun saveCurrentColor() {
        var hex = "FFFFFF"
        try {
            val newHex = ColorUtils.getHexCode(colorPickerView.getPureColor())
            hex = (if (newHex == null || newHex == "000000") hex else newHex)
        } catch (e: Exception) {

        }

        currentColor = "#%s".format(hex)
    }

    /**
     * Zero means off and hides the commands; any other value, such as 40, checks the switch and
     * shows them. The delayed transition animates these visibility changes.
     */
    private fun showLampControl(brightness: Int) {
        lampSeekbarComponent.setLightProgress(brightness)

        TransitionManager.beginDelayedTransition(this.commandLamp)

        if (brightness == 0) {
            // Setting isChecked fires the switch listener only on an actual change. Within
            // setState the listener does nothing, by the flag.
            toggleStateSwitch.isChecked = false
            commandContainer.visibility = View.GONE;
            toggleStateValue.text = getString(R.string.lamp_state_off)
        } else {
            toggleStateSwitch.isChecked = true
            commandContainer.visibility = View.VISIBLE;
            toggleStateValue.text = getString(R.string.lamp_state_on)
        }
    }

    fun enableControls(state: Boolean) {
        this.toggleStateSwitch.isEnabled = state
    }

    /**
     * A brightness that fails to parse, such as "" or "abc", is shown as off (0). The flag keeps
     * the switch and seekbar listeners from sending this state back to the presenter.
     */
    fun setState(brightness: String, color: String, hasAmbiance: Boolean) {
        this.settingStateFromNotify = true

        try {
            showLampControl(brightness.toInt())
        } catch (e: Exception) {
            showLampControl(0)
        }

        currentColor = color

        if (hasAmbiance) {
            lightningModeContainer.visibility = View.VISIBLE
            lightningModeComponent.setLightningMode(null)
        } else {
            lightningModeContainer.visibility = View.GONE
        }

        this.settingStateFromNotify = false
    }

    /**
     * Strips '#' and parses base 16: "#FF8000" becomes 16744448. Input that fails to parse returns
     * 0, including eight digits such as "FFFFFFFF", which exceed the Int range.
     */
    fun hexColorToInteger(color: String): Int {
        var parsed = 0

        try {
            parsed = color.replace("#", "").toInt(16)
        } catch (e: Exception) {
        }

        return parsed
    }

    /**
     * A null argument leaves its control untouched. Brightness here moves only the seekbar, not
     * the switch, and the flag stops the observers from sending while values are applied.
     */
    fun setAmbianceState(lightningMode: LightningMode?, pulseSpeed: Int?, brightness: Int?) {
        this.settingStateFromNotify = true

        lightningMode?.let {
            lightningModeComponent.setLightningMode(it)
        }

        pulseSpeed?.let {
            lampSeekbarComponent.setPulseSpeedProgress(it)
        }

        brightness?.let {
            lampSeekbarComponent.setLightProgress(it)
        }

        this.settingStateFromNotify = false
    }
}
