/*
 * Pairs an RxBleDevice with a mutable selection flag that starts as false.
 */
package com.talmenia.app.ui.configurator.shutterList

import com.polidea.rxandroidble2.RxBleDevice

data class BleDevice (
    var device: RxBleDevice,
    var selected: Boolean = false
)
