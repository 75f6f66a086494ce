/*
 * Checks how AmbianceInteraction writes light settings as digit strings, and how
 * ShutterInteraction reads 'C' and 'B' programme notifications back into one. Expected payloads
 * are spelt out field by field: a two-digit slot, a one-character mode, zero-padded three-digit
 * numbers and twelve digits per colour. Frames to parse are built by frame with key 1234 and a
 * zero checksum byte.
 */
package com.talmenia.lib.aero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talmenia.lib.aero.model.AmbianceColor;
import com.talmenia.lib.aero.model.AmbianceInteraction;
import com.talmenia.lib.aero.model.LightningMode;
import com.talmenia.lib.aero.model.NOTIFICATION_TYPE;
import com.talmenia.lib.aero.model.ShutterData;
import com.talmenia.lib.aero.model.ShutterInteraction;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/** The light frames: payloads the app writes and the programme notifications it reads. */
public class AmbiancePayloadTest {

  @Test
  public void basePayloadCarriesModeDurationBrightnessAndTheColours() {
    AmbianceInteraction fixed = new AmbianceInteraction(0, LightningMode.FIXED, 0, 128);
    fixed.addColor(AmbianceColor.Companion.fromHexColor("#FF8000"));
    // Slot 0, FIXED as '0', duration 000, brightness 128 and one colour; #FF8000 becomes 255, 128,
    // 000 and a fourth channel of 000.
    assertEquals("00" + "0" + "000" + "128" + "001" + "255128000000", fixed.toBasePayload());

    AmbianceInteraction pulse = new AmbianceInteraction(0, LightningMode.PULSE, 30, 5);
    pulse.setDefaultColorTransitionList();
    String base = pulse.toBasePayload();
    // PULSE is '1'; only the first two of the seven default colours are compared, 36 digits in
    // all, and the length check below gives 12 + 84 = 96.
    assertEquals("00" + "1" + "030" + "005" + "007" + "255255255255" + "000255000255", base.substring(0, 36));
    assertEquals(12 + 7 * 12, base.length());
  }

  @Test
  public void fullPayloadInsertsStateDaysTimesAndATenCharacterName() {
    AmbianceInteraction programme = new AmbianceInteraction(99, LightningMode.FADE, 70, 200);
    programme.setState(true);
    programme.setDays(Arrays.asList(false, false, true, false, false, false, true));
    programme.setHeureDebut("08");
    programme.setMinuteDebut("30");
    programme.setHeureFin("22");
    programme.setMinuteFin("15");
    programme.setName("Soirée");
    programme.addColor(new AmbianceColor(1, 2, 3, 4));
    // The full payload puts state, the seven day flags, start and end times and the name between
    // slot and mode. "Soirée" loses its accent and is padded with NUL to ten characters, and FADE
    // is '2'.
    assertEquals("99" + "1" + "0010001" + "0830" + "2215" + "Soiree\0\0\0\0" + "2" + "070" + "200" + "001" + "001002003004",
        programme.toFullPayload());

    programme.setName("A very long name");
    // disableProgrammation clears every day and also writes mode 0, duration 000 and brightness
    // 255, while the times stay.
    programme.disableProgrammation();
    assertEquals("99" + "1" + "0000000" + "0830" + "2215" + "A very lon" + "0" + "000" + "255" + "001" + "001002003004",
        programme.toFullPayload());
    programme.setState(false);
    assertEquals("990", programme.toStatePayload());
  }

  @Test
  public void hexColoursGiveTheirChannelsAndBlackIsSentAsFullWhite() {
    assertEquals(new AmbianceColor(255, 0, 209, 0), AmbianceColor.Companion.fromHexColor("#FF00D1"));
    // Black is the one colour not taken literally: it is sent with all four channels at 255.
    assertEquals(new AmbianceColor(255, 255, 255, 255), AmbianceColor.Companion.fromHexColor("#000000"));
  }

  @Test
  public void programmeNotificationsAreParsed() {
    ShutterData listed = ShutterInteraction.Companion.parseFromByte(frame("C", "07" + "1" + "0010001" + "0830" + "2215" + "Evening\0\0\0"));
    AmbianceInteraction slot = listed.getAmbianceProgrammeConfiguration();
    assertTrue(listed.isAmbiancePlanningNotification());
    assertEquals(7, slot.getProgrammeToEnable());
    assertTrue(slot.getState());
    assertEquals(Arrays.asList(false, false, true, false, false, false, true), slot.getDays());
    assertEquals("08:30-22:15", slot.getHeureDebut() + ":" + slot.getMinuteDebut() + "-" + slot.getHeureFin() + ":" + slot.getMinuteFin());
    // cleanName drops the NUL padding of the ten-character name field.
    assertEquals("Evening", slot.cleanName());

    ShutterData detail = ShutterInteraction.Companion.parseFromByte(frame("B", "07" + "1" + "030" + "128" + "002" + "255000000000" + "000255000255"));
    AmbianceInteraction light = detail.getAmbianceProgrammeConfiguration();
    // The 'B' frame carries the light part of slot 7: mode 1 (PULSE), 030, 128 and two colours.
    assertTrue(detail.isProgrammePlanningNotification());
    assertEquals(7, light.getProgrammeToEnable());
    assertEquals(LightningMode.PULSE, light.getOperatingMode());
    assertEquals(30, light.getDuration());
    assertEquals(128, light.getBrightness());
    assertEquals(Arrays.asList(new AmbianceColor(255, 0, 0, 0), new AmbianceColor(0, 255, 0, 255)), light.getColorList());

    assertEquals(NOTIFICATION_TYPE.IGNORED.getValue(),
        ShutterInteraction.Companion.parseFromByte(frame("C", "xx1")).getType());
  }

  /** START, key, type, payload, END, checksum, CR, LF, as the card notifies. */
  private static byte[] frame(String type, String payload) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(0x01);
    out.writeBytes(("1234" + type + payload).getBytes(StandardCharsets.ISO_8859_1));
    out.write(0x02);
    out.write(0);
    out.write('\r');
    out.write('\n');
    return out.toByteArray();
  }
}
