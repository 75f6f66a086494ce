/*
 * Holds one device's settings, identified by its mac. Equality and hash code use only the mac, so
 * changing the name, key or any other field keeps the same identity in sets and maps. The capacity
 * queries read cardCapacities, and a null cardCapacities counts as having every capacity except
 * ambiance. writeToParcel puts each nullable field behind a 1 or 0 presence int, and CREATOR reads
 * the fields back in the same order, so the two must always change together.
 */
package com.talmenia.lib.aero.model

import android.os.Parcel
import android.os.Parcelable

class ShutterSettings(
    val mac: String,
    var key: String,
    var name: String?,
    var brand: BrandList? = BrandList.TALMENIA,
    var isFake: Boolean? = false,
    var weatherLocation: LocationItem? = null,
    var cardCapacities: CardCapacities? = CardCapacities(true, true, true, false, false)
) : Parcelable {

    /**
     * A null, empty or whitespace-only name falls back to the mac; for example, a name of "  "
     * prints the mac.
     */
    override fun toString(): String {
        if (name.isNullOrBlank()) {
            return mac
        }
        return name ?: mac
    }

    override fun equals(other: Any?): Boolean {
        return other is ShutterSettings && other.mac == this.mac
    }

    /**
     * Every brand other than ESCALE needs confirmation, and so does a null brand.
     */
    fun shouldConfirmOpening(): Boolean {
        return brand != BrandList.ESCALE
    }

    /**
     * Only an empty string counts as no name, so a null or blank name still returns true.
     */
    fun hasName(): Boolean {
        return this.name != ""
    }

    /**
     * A null cardCapacities counts as universal, and the next three checks follow the same rule.
     */
    fun isUniversal(): Boolean {
        return cardCapacities?.isUniversal ?: true
    }

    fun hasShutter(): Boolean {
        return cardCapacities?.hasShutter ?: true
    }

    fun hasLight(): Boolean {
        return cardCapacities?.hasLight ?: true
    }

    /**
     * With a null cardCapacities this does nothing, and hasAmbiance keeps returning false.
     */
    fun enableAmbiance(hasAmbiance: Boolean) {
        cardCapacities?.isWithAmbiance = hasAmbiance
    }

    fun hasAmbiance(): Boolean {
        return cardCapacities?.isWithAmbiance ?: false
    }

    fun isImmeo(): Boolean {
        return cardCapacities?.isImmeo ?: true
    }

    /**
     * The order is mac, key, name, then brand, isFake, weatherLocation and cardCapacities, each
     * led by a presence int. A present isFake takes two ints.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mac)
        parcel.writeString(key)
        parcel.writeString(name)
        brand?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        isFake?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        weatherLocation?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        cardCapacities?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int = 0

    override fun hashCode(): Int {
        // The mac alone, as in equals, so equal settings share a hash code.
        return mac.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<ShutterSettings> {
        /**
         * The !! on mac and key holds only because writeToParcel always writes them from non-null
         * fields.
         */
        override fun createFromParcel(parcel: Parcel) = ShutterSettings(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            if (parcel.readInt() == 0) null else BrandList.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else LocationItem.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else CardCapacities.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<ShutterSettings?> {
            return arrayOfNulls(size)
        }
    }
}
