/*
 * Holds a latitude/longitude pair, both defaulting to 0.0, and parcels it as two doubles.
 */
package com.talmenia.lib.aero.model

import android.os.Parcel
import android.os.Parcelable

data class LatLng(
        var lat : Double = 0.0,
        var lon : Double = 0.0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LatLng> {
            override fun createFromParcel(parcel: Parcel): LatLng {
                // Arguments evaluate left to right, so lat is read before lon, matching the order
                // writeToParcel wrote them.
                return LatLng(parcel.readDouble(), parcel.readDouble())
            }

            override fun newArray(size: Int): Array<LatLng?> {
                return arrayOfNulls(size)
            }
        }
    }
}
