/*
 * Maps the device's code strings to water level states, with UNKNOWN for any code that doesn't
 * match. Parceling writes the constant's name, not its code, and valueOf reads it back, so
 * renaming a constant changes what is written and read.
 */
package com.talmenia.lib.aero.model

import android.os.Parcel
import android.os.Parcelable

enum class WaterLevelState(val value: String): Parcelable {
    UNKNOWN(""),
    LOW("1"),
    OK("2"),
    HIGH("3"),
    OFF("0"),
    CAPTOR_ERROR("4"),
    ERROR("5");

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<WaterLevelState> {
            override fun createFromParcel(parcel: Parcel): WaterLevelState {
                return WaterLevelState.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<WaterLevelState?> = arrayOfNulls(size)
        }

        /**
         * This is a linear scan over all the constants; for example, "3" gives HIGH and "7" gives
         * UNKNOWN.
         */
        fun getFrom(value: String): WaterLevelState {
            for (state in values()) {
                if (state.value == value) {
                    return state
                }
            }
            return UNKNOWN
        }
    }
}
