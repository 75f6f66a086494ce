/*
 * A weekday picker built from seven toggle buttons in an inflated layout. Every toggle change
 * checks whether any day is still selected, switches the root background to an error drawable when
 * none is, and passes a fresh snapshot map to the registered callback. getState is keyed by
 * RecurrenceDays, while toBooleanArray and setDays share a seven-element list ordered from Sunday
 * down to Monday, so those two round-trip with each other.
 */
package com.talmenia.app.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout

import com.talmenia.app.R

class RecurrenceComponent(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    private val view: View = LayoutInflater.from(context).inflate(R.layout.component_recurrence, this, false)


    init {
        addView(view)
    }


    private val root = view.findViewById<ConstraintLayout>(R.id.root)

    private val mondayButton = view.findViewById<ToggleButton>(R.id.monday)
    private val tuesdayButton = view.findViewById<ToggleButton>(R.id.tuesday)
    private val wednesdayButton = view.findViewById<ToggleButton>(R.id.wednesday)
    private val thursdayButton = view.findViewById<ToggleButton>(R.id.thursday)
    private val fridayButton = view.findViewById<ToggleButton>(R.id.friday)
    private val saturdayButton = view.findViewById<ToggleButton>(R.id.saturday)
    private val sundayButton = view.findViewById<ToggleButton>(R.id.sunday)

    /**
     * Defaults to a no-op, so toggles made before observeButtonToState is called only update the
     * background.
     */
    private var callback: (Map<RecurrenceDays, Boolean>) -> Unit = {}


    init {
        listOf (
            mondayButton,
            tuesdayButton,
            wednesdayButton,
            thursdayButton,
            fridayButton,
            saturdayButton,
            sundayButton
        ).forEach {
            // CompoundButton calls this only when the checked state actually changes, for taps and
            // for isChecked assignments alike, so one setDays call can fire the callback up to
            // seven times.
            it.setOnCheckedChangeListener { _, _ ->
                showError(!isNotEmpty())
                callback(getState())
            }
        }
    }


    /**
     * Holds a single callback; a later call replaces the earlier one.
     */
    fun observeButtonToState(callback: (Map<RecurrenceDays, Boolean>) -> Unit) {
        this.callback = callback
    }

    fun getState(): Map<RecurrenceDays, Boolean> {
        return mapOf(
            RecurrenceDays.MONDAY to mondayButton.isChecked,
            RecurrenceDays.TUESDAY to tuesdayButton.isChecked,
            RecurrenceDays.WEDNESDAY to wednesdayButton.isChecked,
            RecurrenceDays.THURSDAY to thursdayButton.isChecked,
            RecurrenceDays.FRIDAY to fridayButton.isChecked,
            RecurrenceDays.SATURDAY to saturdayButton.isChecked,
            RecurrenceDays.SUNDAY to sundayButton.isChecked
        )
    }

    /**
     * Index 0 is Sunday and index 6 is Monday; with only Monday checked the result is six false
     * values followed by true.
     */
    fun toBooleanArray(): List<Boolean> {
        return listOf(
            sundayButton.isChecked,
            saturdayButton.isChecked,
            fridayButton.isChecked,
            thursdayButton.isChecked,
            wednesdayButton.isChecked,
            tuesdayButton.isChecked,
            mondayButton.isChecked,
        )
    }

    /**
     * Expects the same order as toBooleanArray. A list of any other size throws before any button
     * changes.
     */
    fun setDays(days: List<Boolean>) {
        if (days.size != 7) {
            throw Exception("List of days must have 7 elements")
        }
        sundayButton.isChecked = days[0]
        saturdayButton.isChecked = days[1]
        fridayButton.isChecked = days[2]
        thursdayButton.isChecked = days[3]
        wednesdayButton.isChecked = days[4]
        tuesdayButton.isChecked = days[5]
        mondayButton.isChecked = days[6]
    }

    /**
     * True when at least one of the seven days is checked.
     */
    fun isNotEmpty(): Boolean = getState().values.any { it }

    /**
     * Defaults to true; passing false restores the normal background.
     */
    fun showError(error: Boolean = true) {
        if (error) {
            root.setBackgroundResource(R.drawable.cornered_radius_button_error)
        } else {
            root.setBackgroundResource(R.drawable.cornered_radius_button)
        }
    }


}
