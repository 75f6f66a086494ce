/*
 * Flags describing what a card supports, made Parcelable by hand: writeToParcel stores each of the
 * six Booleans as an Int, 1 or 0, and Creator reads six Ints back in the same order, turning any
 * nonzero value into true.
 */
package com.talmenia.lib.aero.model

import android.os.Parcel
import android.os.Parcelable

data class CardCapacities(
    val hasMultiColor: Boolean = true,
    val hasLight: Boolean = true,
    val hasShutter: Boolean = true,
    var isImmeo: Boolean = false,
    var isWithAmbiance: Boolean = false,
    var isUniversal: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ShutterData{ " +
                "hasMultiColor=$hasMultiColor" +
                ", hasLight=$hasLight" +
                ", hasShutter=$hasShutter" +
                ", isImmeo=$isImmeo" +
                ", isWithAmbiance=$isWithAmbiance" +
                ", isUniversal=$isUniversal" +
                " }"
    }


    /**
     * The write order must match the constructor parameter order that createFromParcel fills by
     * position, so swapping two lines would swap those flags after a round trip.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (hasMultiColor) 1 else 0)
        out.writeInt(if (hasLight) 1 else 0)
        out.writeInt(if (hasShutter) 1 else 0)
        out.writeInt(if (isImmeo) 1 else 0)
        out.writeInt(if (isWithAmbiance) 1 else 0)
        out.writeInt(if (isUniversal) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardCapacities> = Creator()
    }

    class Creator : Parcelable.Creator<CardCapacities> {
        override fun createFromParcel(parcel: Parcel): CardCapacities {
            // Arguments are positional, so the first Int read fills hasMultiColor and the sixth
            // fills isUniversal, following writeToParcel's order.
            return CardCapacities(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CardCapacities?> {
            return arrayOfNulls(size)
        }
    }
}
