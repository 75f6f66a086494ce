/*
 * Brand constants made Parcelable by writing each constant's name as a string, which Creator turns
 * back into the same constant with valueOf.
 */
package com.talmenia.lib.aero.model

import android.os.Parcel
import android.os.Parcelable

enum class BrandList: Parcelable {
    TALMENIA,
    ESEXPERT,
    IBERCOVER,
    DESJOYAUX,
    NEUTRE,
    NEXTPOOL_DE,
    MAGILINE,
    ESCALE;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BrandList> = Creator()
    }

    class Creator : Parcelable.Creator<BrandList> {
        override fun createFromParcel(parcel: Parcel): BrandList {
            // valueOf throws if the parcel holds a name that no constant has, and the !! throws on
            // a null string.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BrandList?> {
            return arrayOfNulls(size)
        }
    }
}
