/*
 * A form field that shows a start or end time as HH:mm text and opens a RangeTimePickerDialog when
 * tapped. The dialog callback and setTime both write the label, and the getters parse the label
 * back, so the displayed text is the only stored time. A pick made in the dialog clears the error
 * background and calls the listener given to setOnTimeChangedListener; setTime does neither of
 * these.
 */
package com.talmenia.app.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talmenia.app.R
import com.talmenia.app.utils.RangeTimePickerDialog

class ScheduleTimePicker(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Inflated without attaching so that init can add it as the single child; every view lookup
     * below goes through it.
     */
    private val view = LayoutInflater.from(context).inflate(R.layout.component_time_picker, this, false)
    private var mTimePicker: RangeTimePickerDialog? = null
    private var onTimeChange: (() -> Unit?)? = null

    private lateinit var root: ConstraintLayout
    private lateinit var scheduleTitle: TextView
    private lateinit var scheduleValue: TextView

    init {
        this.addView(view)

        root = view.findViewById(R.id.root)
        scheduleTitle = view.findViewById(R.id.scheduleTitle)
        scheduleValue = view.findViewById(R.id.scheduleValue)

        // Reads the startSchedule flag from the Talmenia styleable; when the attribute is absent
        // the field gets the end schedule title. The array is recycled only after the flag has
        // been copied into a local, so the title lines no longer touch it.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.Talmenia, 0, 0)
        attributes.run {
            // This attribute marks the start schedule picker
            val isStartSchedule = getBoolean(R.styleable.Talmenia_startSchedule, false)
            recycle()

            if(isStartSchedule) {
                scheduleTitle.text = context.getString(R.string.start_schedule)
            } else {
                scheduleTitle.text = context.getString(R.string.end_schedule)
            }
        }

        // The callback zero-pads both parts, so hour 9 and minute 5 show as 09:05, then clears any
        // error and notifies the listener.
        mTimePicker = RangeTimePickerDialog(context, { _, hour, minute ->
            showError(false)
            val hourLabel = String.format("%02d", hour)
            val minuteLabel = String.format("%02d", minute)
            setTimeValue("$hourLabel:$minuteLabel")
            onTimeChange?.invoke()
        }, 0, 0,true)

        // Clicks are registered on the inflated child rather than on this layout itself.
        this.view.setOnClickListener {
            showTimePicker()
        }
    }

    private fun showTimePicker(){
        mTimePicker?.show()
    }

    fun setOnTimeChangedListener(callBack: (() -> Unit?)){
        onTimeChange = callBack
    }

    fun getTimeValue() = scheduleValue.text.toString()
    /**
     * Both getters split the label on the colon, so from 09:05 they return 09 and 05 as strings,
     * and getMinute throws when the label holds no colon.
     */
    fun getHour() = scheduleValue.text.toString().split(":")[0]
    fun getMinute() = scheduleValue.text.toString().split(":")[1]


    private fun setTimeValue(time: String) {
        scheduleValue.text = time
    }

    /**
     * Both parts are parsed as integers and padded, so 7 and 5 become 07:05 and also move the
     * dialog to that time. A blank part leaves everything unchanged. A non-numeric part fails
     * before the label changes, and runCatching discards that exception.
     */
    fun setTime(heure: String, minute: String) {
        runCatching {
            if (heure.isNotEmpty() && minute.isNotEmpty()) {
                val h = String.format("%02d", heure.toInt())
                val m = String.format("%02d", minute.toInt())
                scheduleValue.text = "$h:$m"

                mTimePicker?.setTime(heure.toInt(), minute.toInt())
            }
        }
    }

    fun isValid(): Boolean {
        // The field counts as empty while the label holds only the -- : -- text or whitespace.
        return this.getTimeValue().replace("-- : --", "").trim().isNotEmpty()
    }

    /**
     * Passing false restores the normal rounded background; the dialog callback does this on every
     * pick.
     */
    fun showError(error: Boolean = true) {
        val backRes = if (error) R.drawable.cornered_radius_button_error else R.drawable.cornered_radius_button
        root.setBackgroundResource(backRes)
    }

    fun setMaxTime(hour: String, minute: String) {
    // Todo: add logic to set max time
    }

    fun setMinTime(hour: String, minute: String) {
        // Todo: add logic to set min time
    }
}
