/*
 * Names the seven weekdays used as keys in RecurrenceComponent's state map.
 */
package com.talmenia.app.components

enum class RecurrenceDays {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY
}
