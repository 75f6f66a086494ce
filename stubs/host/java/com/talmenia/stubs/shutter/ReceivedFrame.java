// Stand-in for the BLE shutter (a device, not rebuilt): one request frame the app wrote to it, as the
// stand-in decoded it.
package com.talmenia.stubs.shutter;

import com.talmenia.lib.aero.model.INTERACTION_ACTIONS;

/**
 * A request frame, decoded with the layout of ShutterInteraction.build(): START, key (4 ASCII),
 * mode, data (ASCII), END, checksum (0xFF XOR every earlier byte).
 */
public class ReceivedFrame {
    /** The 4 characters after START. */
    public final String key;
    /** The mode byte matched against INTERACTION_ACTIONS; null when it matches none. */
    public final INTERACTION_ACTIONS mode;
    /** Everything between the mode byte and END, one char per byte. */
    public final String data;
    /** The last byte equals 0xFF XOR every earlier byte. */
    public final boolean checksumOk;
    public final byte[] raw;

    ReceivedFrame(String key, INTERACTION_ACTIONS mode, String data, boolean checksumOk, byte[] raw) {
        this.key = key;
        this.mode = mode;
        this.data = data;
        this.checksumOk = checksumOk;
        this.raw = raw;
    }

    @Override
    public String toString() {
        return "ReceivedFrame{key=" + key + ", mode=" + mode + ", data=" + data.replace('\u0000', '.')
                + (checksumOk ? "" : ", bad checksum") + "}";
    }
}
