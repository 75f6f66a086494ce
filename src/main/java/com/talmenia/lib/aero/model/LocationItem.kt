/*
 * Holds a titled location with a selection flag. It parcels the title first, then the coordinates
 * inline through LatLng's own methods, then the flag.
 */
package com.talmenia.lib.aero.model

import android.os.Parcel
import android.os.Parcelable

data class LocationItem(
    val title: String,
    val LatLng: LatLng, val selected: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // Writes lat and lon straight into this parcel with no type marker, so createFromParcel
        // must read them through LatLng.CREATOR at this same position.
        LatLng.writeToParcel(parcel, flags)
        parcel.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationItem> {
            override fun createFromParcel(parcel: Parcel): LocationItem {
                return LocationItem(
                    parcel.readString()!!,
                    com.talmenia.lib.aero.model.LatLng.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<LocationItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
