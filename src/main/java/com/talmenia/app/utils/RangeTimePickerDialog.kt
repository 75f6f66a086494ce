package com.talmenia.app.utils

import android.app.TimePickerDialog
import android.content.Context

/**
 * Time picker dialog whose shown time can be moved after creation, so a schedule read from the
 * device opens the picker at that time.
 */
class RangeTimePickerDialog(
    context: Context,
    listener: TimePickerDialog.OnTimeSetListener?,
    hourOfDay: Int,
    minute: Int,
    is24HourView: Boolean
) : TimePickerDialog(context, listener, hourOfDay, minute, is24HourView) {

    fun setTime(hourOfDay: Int, minute: Int) {
        updateTime(hourOfDay, minute)
    }
}
