/*
 * A map from a MAC string to ShutterSettings where add replaces any earlier entry for that MAC,
 * and first returns an arbitrary value or null when empty.
 */
package com.talmenia.lib.aero.model

class ShutterList : HashMap<String, ShutterSettings>() {

    fun add(mac: String, shutterSettings: ShutterSettings) {
        this[mac] = shutterSettings
    }

    override val size: Int
        get() = super.size

    val first: ShutterSettings?
        get() {
            return if (this.isNotEmpty()) this.values.iterator().next() else null
        }
}
