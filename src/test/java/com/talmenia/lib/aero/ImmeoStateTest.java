/*
 * Builds 'P' parameter frames that differ only in card type and six Immeo fields, parses them with
 * ShutterInteraction, and checks what ShutterData makes of them. Card type 02 reads as Immeo and
 * 04 does not. For 04 the cover, water and motor fields stay UNKNOWN, even though the frame
 * carries valid codes.
 */
package com.talmenia.lib.aero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talmenia.lib.aero.model.CoverState;
import com.talmenia.lib.aero.model.ElectrolyseurState;
import com.talmenia.lib.aero.model.MotorState;
import com.talmenia.lib.aero.model.ShutterData;
import com.talmenia.lib.aero.model.ShutterInteraction;
import com.talmenia.lib.aero.model.WaterLevelState;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The cover fields of a 'P' frame, read for Immeo cards only. */
public class ImmeoStateTest {

  @Test
  public void anImmeoCardReportsItsCoverWaterElectrolyserPositionAndMotor() {
    // Codes traced: electrolyser 1 is ON, water 3 is HIGH, cover 2 is CURRENT_TOO_HIGH, position
    // 042 is 42 and motor 1 is OPENING.
    ShutterData data = parse("02", "1", "3", "2", "042", "1");

    assertTrue(data.getCardCapacities().isImmeo());
    // The operating mode comes back as the raw character from the frame, "3".
    assertEquals("3", data.getOperatingMode());
    assertEquals(ElectrolyseurState.ON, data.getImmeoElecrolyseur());
    assertEquals(WaterLevelState.HIGH, data.getImmeoWaterLevel());
    assertEquals(CoverState.CURRENT_TOO_HIGH, data.getImmeoCoverState());
    assertEquals(42, data.getImmeoCoverPosition());
    assertEquals(MotorState.OPENING, data.getImmeoCoverRotation());
  }

  @Test
  public void aCardNotInitialisedReportsPosition999AsZeroAndUnknownCodesAsUnknown() {
    ShutterData data = parse("02", "0", "9", "0", "999", "7");

    // Cover 0 is NOT_INITIALIZED and position 999 reads as 0, while water 9 and motor 7 match no
    // state.
    assertEquals(CoverState.NOT_INITIALIZED, data.getImmeoCoverState());
    assertEquals(WaterLevelState.UNKNOWN, data.getImmeoWaterLevel());
    assertEquals(0, data.getImmeoCoverPosition());
    assertEquals(MotorState.UNKNOWN, data.getImmeoCoverRotation());
  }

  @Test
  public void aCardWithoutImmeoLeavesTheCoverFieldsUnread() {
    ShutterData data = parse("04", "1", "1", "0", "042", "2");

    assertFalse(data.getCardCapacities().isImmeo());
    assertEquals(CoverState.UNKNOWN, data.getImmeoCoverState());
    assertEquals(WaterLevelState.UNKNOWN, data.getImmeoWaterLevel());
    assertEquals(MotorState.UNKNOWN, data.getImmeoCoverRotation());
  }

  /**
   * A 'P' frame as the card sends it: START, key, type, card version, operating mode, RGBA and brightness, card
   * type, brand, the Immeo fields (electrolyser, water level, cover state, five 3-digit values, position, motor,
   * maximum time), END, checksum, CR, LF.
   */
  private static ShutterData parse(String cardType, String electrolyser, String water, String cover,
      String position, String motor) {
    // The five fixed three-digit values between cover state and position are not checked here.
    String body = "1234P" + "01" + "3" + "255255255255100" + cardType + "a" + electrolyser + water + cover
        + "003003025027012" + position + motor + "060";
    ByteArrayOutputStream frame = new ByteArrayOutputStream();
    frame.write(0x01);
    frame.writeBytes(body.getBytes(StandardCharsets.US_ASCII));
    frame.write(0x02);
    // A checksum of 0, which the parser does not check, then CR and LF.
    frame.writeBytes(new byte[]{0, '\r', '\n'});
    return ShutterInteraction.Companion.parseFromByte(frame.toByteArray());
  }
}
