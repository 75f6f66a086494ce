/*
 * Maps the motor's off, opening and closing states to and from string codes, and parcels them by
 * constant name.
 */
package com.talmenia.lib.aero.model

import android.os.Parcel
import android.os.Parcelable

enum class MotorState(val value: String) : Parcelable {

    UNKNOWN(""),
    OFF("0"),
    OPENING("1"),
    CLOSING("2");

    companion object {


        /**
         * Unmatched codes fall back to UNKNOWN: "2" gives CLOSING, "9" gives UNKNOWN.
         */
        fun getFrom(value : String) = values().firstOrNull {
            it.value == value
        } ?: UNKNOWN

        @JvmField
        val CREATOR = object : Parcelable.Creator<MotorState>{
            override fun createFromParcel(source: Parcel): MotorState {
                // Expects the constant name from writeToParcel, not the code; valueOf throws on
                // anything else.
                return valueOf(source.readString()!!)
            }

            override fun newArray(size: Int): Array<MotorState?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
    }
}
