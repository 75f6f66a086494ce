/*
 * A panel with a brightness seek bar and a pulse-speed seek bar whose 0–100 position maps linearly
 * onto a range of seconds. The lightning mode decides which sections show. For PULSE and FADE it
 * also sets that range (3–30 s or 20–120 s) and then refreshes the seconds label.
 * setPulseSpeedProgress and getPulseSpeedProgress both read the current limits, so bounds must be
 * set before either one converts a value. Listeners report only when the user lifts their finger.
 */
package com.talmenia.app.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talmenia.app.R
import com.talmenia.lib.aero.model.LightningMode

class LampSeekbarComponent (context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    private val view = LayoutInflater.from(context)
        .inflate(R.layout.component_lamp_seekbar, this, false)

    private var minSpeedLimit = 3 // seconds of wait, higher value -> lower speed
    private var maxSpeedLimit = 30 // seconds of wait, higher value -> lower speed
    private var lightContainer: View
    private var lightProgress: SeekBar
    private var pulseSpeedContainer: View
    private var pulseSpeedValue: TextView
    private var pulseSpeedProgress: SeekBar

    init {
        addView(view)
        lightContainer = view.findViewById(R.id.lamp_power_container)
        lightProgress = view.findViewById(R.id.lightProgress)
        pulseSpeedContainer = view.findViewById(R.id.pulse_speed_container)
        pulseSpeedValue = view.findViewById(R.id.pulse_speed_value)
        pulseSpeedProgress = view.findViewById(R.id.pulse_speed_progress)
        // Starts mid-track: with the default 3–30 range the label reads 0.5 × 27 + 3 = 16.5,
        // truncated to 16s.
        pulseSpeedProgress.progress = 50
        // A no-op listener lets the label follow dragging before any caller observes the bar. A
        // later observe call replaces it.
        observePulseSpeedProgress {}
    }

    fun displayAccordingLightningMode(lightningMode: LightningMode) {
        when (lightningMode) {
            LightningMode.FIXED -> {
                lightContainer.visibility = VISIBLE
                pulseSpeedContainer.visibility = GONE
            }
            LightningMode.PULSE -> {
                // The bounds are set before the text, so the label shows the seconds value for the
                // new range.
                setSpeedBounds(3, 30)
                setPulseProgessText()
                lightContainer.visibility = VISIBLE
                pulseSpeedContainer.visibility = VISIBLE
            }
            LightningMode.FADE -> {
                setSpeedBounds(20, 120)
                setPulseProgessText()
                lightContainer.visibility = VISIBLE
                pulseSpeedContainer.visibility = VISIBLE
            }
            else -> {
                lightContainer.visibility = GONE
                pulseSpeedContainer.visibility = GONE
            }
        }
    }

    fun setLightProgress(progress: Int) {
        lightProgress.progress = progress
    }

    fun setPulseProgessText() {
        pulseSpeedValue.text = "${getPulseSpeedProgress().toString()}s"
    }

    fun setSpeedBounds(min: Int, max: Int) {
        minSpeedLimit = min
        maxSpeedLimit = max
    }

    /**
     * Reports only on release, so one drag gives one value.
     */
    fun observeLightProgress(listener: (value: Int) -> Unit) {
        lightProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                listener(seekBar.progress)
            }

        })
    }

    fun getLightProgress(): Int {
        return lightProgress.progress
    }

    fun observePulseSpeedProgress(listener: (progress: Int) -> Unit) {
        pulseSpeedProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                setPulseProgessText()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                listener(getPulseSpeedProgress())
            }
        })
        setPulseProgessText()
    }

    fun setPulseSpeedProgress(progressInSeconds: Int) {
        // Linear inverse of getPulseSpeedProgress, e.g. 16 s in 3–30 gives 13 / 27 ≈ 0.481, which
        // becomes progress 48.
        val result = (progressInSeconds - minSpeedLimit).toDouble() /
            (maxSpeedLimit - minSpeedLimit).toDouble()

        // Seconds above the maximum are pinned to the end of the track.
        if (result > 1.0) {
            pulseSpeedProgress.progress = 100
        } else {
            val seekBarProgress = (result * 100.toDouble()).toInt()
            pulseSpeedProgress.progress = seekBarProgress
        }
    }

    fun getPulseSpeedProgress(): Int {
        val result = pulseSpeedProgress.progress / 100.toDouble()
        // Example: progress 48 in the 20–120 range gives 0.48 × 100 + 20 = 68 s. Truncation means
        // a round trip can come out one second low (16 s → 48 → 15.96 → 15).
        val convertedRelativeSpeed: Int = if (result > 1.0) {
            maxSpeedLimit
        } else {
            (result * (maxSpeedLimit - minSpeedLimit) + minSpeedLimit).toInt()
        }

        return convertedRelativeSpeed
    }
}
