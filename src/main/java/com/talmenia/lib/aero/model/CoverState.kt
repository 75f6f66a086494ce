package com.talmenia.lib.aero.model

import android.os.Parcel
import android.os.Parcelable

enum class CoverState(val value: String): Parcelable {
    /**
     * getFrom("") returns UNKNOWN, as does any code not listed here, such as "10".
     */
    UNKNOWN(""),
    OK("1"),
    NOT_INITIALIZED("0"),
    CURRENT_TOO_HIGH("2"), // Courant trop intense pour le moteur
    MOTOR_CAPTOR_ERROR("3"),
    ERROR("4"),
    KEY_COMMAND_AND_BLUETOOTH("5"), // Ordre donné par la télécommande et le Bluetooth en même temps
    BLUETOOTH_COMMAND_AND_KEY("6"), // Ordre donné par le Bluetooth à un moment où un ordre avait aussi était donné par la télécommande
    MAX_TIME_COMMAND_REACHED("7"), // Temps maximal de commande de mouvement dépassé.
    ERREUR_TIMER_MODE_MAINTENU_MAX("8"),
    WRONG_MOTOR_POLARITY("9");

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The constant is written by name rather than by its protocol code, and read back with
        // valueOf.
        out.writeString(this.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoverState> = Creator()

        fun getFrom(value: String) : CoverState {
            // The first constant with a matching value wins, so values must stay unique for each
            // code to map to one state.
            return CoverState.values().firstOrNull {
                it.value == value
            }?: UNKNOWN
        }
    }

    class Creator : Parcelable.Creator<CoverState> {
        override fun createFromParcel(parcel: Parcel): CoverState {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CoverState?> {
            return arrayOfNulls(size)
        }
    }
}
