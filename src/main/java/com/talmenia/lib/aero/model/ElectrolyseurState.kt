/*
 * Maps the electrolyseur's on/off state to and from string codes, and parcels it by constant name.
 */
package com.talmenia.lib.aero.model

import android.os.Parcel
import android.os.Parcelable

enum class ElectrolyseurState(val value: String) : Parcelable {

    UNKNOWN(""),
    OFF("0"),
    ON("1");

    companion object {


        /**
         * Unmatched codes fall back to UNKNOWN: "1" gives ON, "x" gives UNKNOWN.
         */
        fun getFrom(value : String) = values().firstOrNull {
            it.value == value
        } ?: UNKNOWN

        @JvmField
        val CREATOR = object : Parcelable.Creator<ElectrolyseurState>{
            override fun createFromParcel(source: Parcel): ElectrolyseurState {
                // Reads the constant name that writeToParcel wrote, not the code; valueOf throws
                // on any other string.
                return valueOf(source.readString()!!)
            }

            override fun newArray(size: Int): Array<ElectrolyseurState?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
    }
}
