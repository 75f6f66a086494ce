// Stand-in for the BLE shutter (a device, not rebuilt): one light programme slot as the stand-in
// stores it. Slot 0 is the light currently shown.
package com.talmenia.stubs.shutter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields as they travel in the frames: the planification part ('W' payload, 'C' notification) and
 * the light part (ambiance payload, 'B' notification).
 */
public class LightProgramme {
    public final int slot;

    // Planification part
    public boolean state;
    /** Seven '0'/'1' characters, in the order the app sends them. */
    public String days = "0000000";
    /** hhmm */
    public String start = "0000";
    /** hhmm */
    public String end = "0000";
    /** Without the NUL padding of the frame. */
    public String name = "";

    // Light part
    /** LightningMode value as sent ("0" fixed, "1" pulse, "2" fade). */
    public String mode = "0";
    public int duration = 0;
    public int brightness = 255;
    /** Each colour is {red, green, blue, white}. */
    public final List<int[]> colours = new ArrayList<>();

    public LightProgramme(int slot) {
        this.slot = slot;
    }

    /** A slot counts as free when no day is on. */
    public boolean isFree() {
        return days.indexOf('1') < 0;
    }

    @Override
    public String toString() {
        StringBuilder c = new StringBuilder();
        for (int[] colour : colours) {
            c.append(String.format("(%d,%d,%d,%d)", colour[0], colour[1], colour[2], colour[3]));
        }
        return "LightProgramme{slot=" + slot + ", state=" + state + ", days=" + days + ", start=" + start
                + ", end=" + end + ", name=" + name + ", mode=" + mode + ", duration=" + duration
                + ", brightness=" + brightness + ", colours=" + c + "}";
    }
}
