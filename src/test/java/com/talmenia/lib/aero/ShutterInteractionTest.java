/*
 * Checks ShutterInteraction both ways: the bytes a built request gives, and what parseFromByte
 * makes of 'P', 'E', unknown and malformed frames.
 */
package com.talmenia.lib.aero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talmenia.lib.aero.model.BrandList;
import com.talmenia.lib.aero.model.CardCapacities;
import com.talmenia.lib.aero.model.ShutterData;
import com.talmenia.lib.aero.model.ShutterInteraction;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ShutterInteractionTest {

  /**
   * One start byte, the text as ASCII, then each tail value as a single byte.
   */
  private static byte[] bytes(int start, String text, int... tail) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(start);
    out.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
    for (int b : tail) {
      out.write(b);
    }
    return out.toByteArray();
  }

  /** START, key, type and payload, then END, checksum (not read), CR, LF. */
  private static ShutterData parse(String body) {
    return ShutterInteraction.Companion.parseFromByte(bytes(0x01, body, 0x02, 0x00, '\r', '\n'));
  }

  @Test
  public void framesCarryTheKeyModeAndDataBetweenStartAndEndThenTheXorChecksum() {
    ShutterInteraction request = new ShutterInteraction("1234").setCommandMode()
        .setAction(ShutterInteraction.Companion.getPARAMETRE());
    request.build();
    // The checksum is 0xFF XORed with every byte from START through END; for 1234D8 it runs FE,
    // CF, FD, CE, FA, BE, 86, 84. Requests end there, with no CR or LF.
    assertArrayEquals(bytes(0x01, "1234D8", 0x02, 0x84), request.toBleData());

    ShutterInteraction factory = new ShutterInteraction("0001").setUsineMode().setData("e");
    factory.build();
    // Usine mode is 'U' with data "e", and the same XOR over key 0001 gives CD.
    assertArrayEquals(bytes(0x01, "0001Ue", 0x02, 0xcd), factory.toBleData());
  }

  @Test
  public void aParameterFrameGivesBrandCapacitiesAndLightAnErrorFrameMeansAWrongCodeAndABadOneIsIgnored() {
    ShutterData parameter = parse("1234" + "P" + "01" + "1" + "255128000255" + "100" + "04" + "d");
    assertTrue(parameter.isParameter());
    assertFalse(parameter.invalidCode());
    assertEquals(BrandList.DESJOYAUX, parameter.getBrand());
    // Card type 04 with brand d; the colour's first three channels give #ff8000, and the
    // brightness stays a string.
    assertEquals(new CardCapacities(true, true, true, false, true, false), parameter.getCardCapacities());
    assertEquals("#ff8000", parameter.getColorSafe());
    assertEquals("100", parameter.getBrightness());

    ShutterData error = parse("1234" + "E");
    assertTrue(error.invalidCode());
    // An 'E' frame needs no payload and still counts as a notification, not ignored.
    assertTrue(error.isNotIgnored());

    assertFalse(parse("1234" + "Z").isNotIgnored());
    // One non-digit in the colour makes the whole 'P' frame ignored.
    assertFalse(parse("1234" + "P" + "01" + "1" + "2x5128000255" + "100" + "04" + "d").isNotIgnored());
  }
}
