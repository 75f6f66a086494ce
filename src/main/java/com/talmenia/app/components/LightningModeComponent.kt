/*
 * A custom ConstraintLayout that inflates a radio-group layout and maps its three radio buttons to
 * LightningMode values in both directions. setLightningMode checks a button for a mode,
 * getLightningMode reads the checked id back, and the registered listener receives every checked
 * change as a mode. With nothing checked, the getter reports FIXED while the listener reports
 * NONE.
 */
package com.talmenia.app.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.talmenia.app.R
import com.talmenia.lib.aero.model.LightningMode

class LightningModeComponent(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    /**
     * Inflated without attaching, then added as a child in the init block below.
     */
    private val view: View =
        LayoutInflater.from(context).inflate(R.layout.component_lightning_mode, this, false)


    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the view is added
     * before the button fields below are looked up.
     */
    init {
        addView(view)
    }

    private val fixedLightningMode = view.findViewById<RadioButton>(R.id.fixedLightningMode)
    private val fadeLightningMode = view.findViewById<RadioButton>(R.id.fadeLightningMode)
    private val pulsationLightningMode = view.findViewById<RadioButton>(R.id.pulsationLightningMode)

    private val lightningModeRadioGroup = view.findViewById<RadioGroup>(R.id.lightningModeRadioGroup)


    fun setLightningMode(mode: LightningMode?) {
        when (mode) {
            // NONE, like null, leaves no button checked.
            LightningMode.NONE -> lightningModeRadioGroup.clearCheck()
            LightningMode.FIXED -> lightningModeRadioGroup.check(R.id.fixedLightningMode)
            LightningMode.FADE -> lightningModeRadioGroup.check(R.id.fadeLightningMode)
            LightningMode.PULSE -> lightningModeRadioGroup.check(R.id.pulsationLightningMode)
            else -> lightningModeRadioGroup.clearCheck()
        }
    }

    fun setOnLightningModeChangedListener(listener: (LightningMode) -> Unit) {
        // Replaces any earlier listener. It also fires for the check and clearCheck calls in
        // setLightningMode; clearCheck reports id -1, which maps to NONE.
        lightningModeRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            listener(
                when (checkedId) {
                    R.id.fixedLightningMode -> LightningMode.FIXED
                    R.id.fadeLightningMode -> LightningMode.FADE
                    R.id.pulsationLightningMode -> LightningMode.PULSE
                    else -> LightningMode.NONE
                }
            )
        }
    }

    /**
     * An empty selection falls to FIXED, so a group cleared by setLightningMode(NONE) reads back
     * as FIXED.
     */
    fun getLightningMode(): LightningMode {
        return when (lightningModeRadioGroup.checkedRadioButtonId) {
            R.id.fixedLightningMode -> LightningMode.FIXED
            R.id.fadeLightningMode -> LightningMode.FADE
            R.id.pulsationLightningMode -> LightningMode.PULSE
            else -> LightningMode.FIXED
        }
    }


}
