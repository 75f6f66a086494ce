/*
 * Drives LampActivity under Robolectric against a FakeShutter, which is paired by storing its
 * settings as the BLE service's active device. Each test builds a card with a stored key and
 * capacities, opens the screen with open(), then polls with AppHost.waitFor until the views or the
 * card's recorded light and received frames match. The first test carries the switch, colour
 * picker, brightness bar and pulse speed through to the card, then reopens the screen to check
 * they are read back. The others cover a card with the fifth capacity flag off, a rebuilt
 * activity, and a rejected key.
 */
package com.talmenia.app.ui.lamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.skydoves.colorpickerview.ColorPickerView;
import com.talmenia.app.R;
import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.ui.search.SearchActivity;
import com.talmenia.lib.aero.model.CardCapacities;
import com.talmenia.lib.aero.model.INTERACTION_ACTIONS;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.talmenia.stubs.host.AppHost;
import com.talmenia.stubs.shutter.FakeShutter;
import com.talmenia.stubs.shutter.LightProgramme;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class LampAmbianceTest {
  /**
   * Capacity set reused by the tests that expect ambiance frames; the second test's set differs
   * from it only in the fifth flag, which is false there.
   */
  private static final CardCapacities AMBIANCE = new CardCapacities(true, true, true, false, true, false);

  @Test
  public void lightChangesReachTheAmbianceCardAndAreReadBack() {
    // The card starts at 180, so a slider reaching 180 shows the value came from the card and not
    // from a layout default.
    FakeShutter card = pairedCard("04", "1234", AMBIANCE);
    card.getCurrentLight().brightness = 180;
    ActivityController<LampActivity> first = open();
    LampActivity lamp = first.get();
    assertTrue(AppHost.waitFor(() -> progress(lamp, R.id.lightProgress) == 180 && checked(lamp, R.id.fixedLightningMode), 15000));
    // The frame at index 1 must be the ambiance time frame, so the time is sent early in the
    // connection sequence; the card must then hold a seven-character time.
    assertEquals(INTERACTION_ACTIONS.AMBIANCE_TIME, card.getReceivedFrames().get(1).mode);
    assertEquals(7, card.getTime().length());
    // The first configuration request must carry "00" as its data.
    assertEquals("00", card.getReceivedFrames(INTERACTION_ACTIONS.AMBIANCE_GET_ONE_CONFIGURATION).get(0).data);

    // Off drives the card's brightness to 0, and on sets it to 255 rather than back to the earlier
    // 180.
    lamp.findViewById(R.id.toggleStateSwitch).performClick();
    assertTrue(AppHost.waitFor(() -> card.getCurrentLight().brightness == 0, 5000));
    lamp.findViewById(R.id.toggleStateSwitch).performClick();
    assertTrue(AppHost.waitFor(() -> card.getCurrentLight().brightness == 255, 5000));

    ColorPickerView picker = lamp.findViewById(R.id.colorPickerView);
    assertTrue(picker.isShown());
    // Tap at 90% of the width, mid-height; the expected colour is read back from the picker and
    // must reach the card as one entry of red, green, blue and a trailing 0.
    touch(picker, picker.getWidth() * 0.9f, picker.getHeight() * 0.5f);
    int colour = picker.getPureColor();
    assertTrue(AppHost.waitFor(() -> card.getCurrentLight().colours.size() == 1 && Arrays.equals(
        new int[]{Color.red(colour), Color.green(colour), Color.blue(colour), 0}, card.getCurrentLight().colours.get(0)), 5000));

    SeekBar brightness = lamp.findViewById(R.id.lightProgress);
    // The tap lands mid-bar, but no value is assumed: the card is compared with whatever progress
    // the tap produced.
    touch(brightness, brightness.getWidth() / 2f, brightness.getHeight() / 2f);
    assertTrue(AppHost.waitFor(() -> card.getCurrentLight().brightness == brightness.getProgress(), 5000));

    lamp.findViewById(R.id.pulsationLightningMode).performClick();
    SeekBar speed = lamp.findViewById(R.id.pulse_speed_progress);
    // Lets the pulse controls be laid out before the speed bar is touched.
    AppHost.idle(100);
    // A tap at the right edge, inside the padding, puts the bar at its end, which must reach the
    // card as a duration of 30.
    touch(speed, speed.getWidth() - speed.getPaddingRight(), speed.getHeight() / 2f);
    assertTrue(AppHost.waitFor(() -> card.getCurrentLight().duration == 30, 5000));
    LightProgramme light = card.getCurrentLight();
    // In pulse mode the card holds mode "1" and seven colours and keeps the brightness set above;
    // no SETTINGS frame was sent for any of these changes.
    assertEquals("1", light.mode);
    assertEquals(7, light.colours.size());
    assertEquals(brightness.getProgress(), light.brightness);
    assertTrue(card.getReceivedFrames(INTERACTION_ACTIONS.SETTINGS).isEmpty());

    // The first activity is fully torn down, so the values checked next can only have been read
    // back from the card.
    first.pause().stop().destroy();
    LampActivity again = open().get();
    // The speed label must read "30s" for the stored duration of 30.
    assertTrue(AppHost.waitFor(() -> checked(again, R.id.pulsationLightningMode)
        && progress(again, R.id.lightProgress) == light.brightness
        && "30s".equals(((TextView) again.findViewById(R.id.pulse_speed_value)).getText().toString()), 15000));
  }

  @Test
  public void withoutAmbianceTheReportedBrightnessStaysAndTheLightGoesInASettingsFrame() {
    // Same flags as AMBIANCE except the fifth, which is false.
    FakeShutter card = pairedCard("00", "1234", new CardCapacities(true, true, true, false, false, false));
    card.getCurrentLight().brightness = 120;
    LampActivity lamp = open().get();
    assertTrue(AppHost.waitFor(() -> progress(lamp, R.id.lightProgress) == 120 && checked(lamp, R.id.toggleStateSwitch), 15000));
    // A condition that is never true makes this a fixed one-second wait; the slider must still
    // show 120 after it, so nothing later overwrites the reported brightness.
    AppHost.waitFor(() -> false, 1000);
    assertEquals(120, progress(lamp, R.id.lightProgress));
    assertTrue(card.getReceivedFrames(INTERACTION_ACTIONS.SETTINGS).isEmpty());

    // Switching off must still reach the card, here as exactly one SETTINGS frame.
    lamp.findViewById(R.id.toggleStateSwitch).performClick();
    assertTrue(AppHost.waitFor(() -> card.getCurrentLight().brightness == 0, 5000));
    assertEquals(1, card.getReceivedFrames(INTERACTION_ACTIONS.SETTINGS).size());
  }

  @Test
  public void theScreenRebuiltAfterARotationStillShowsTheLight() {
    FakeShutter card = pairedCard("04", "1234", AMBIANCE);
    card.getCurrentLight().brightness = 180;
    ActivityController<LampActivity> lamp = open();
    assertTrue(AppHost.waitFor(() -> progress(lamp.get(), R.id.lightProgress) == 180, 15000));
    // recreate replaces the activity, so lamp.get() returns the new instance, which must reach 180
    // on its own.
    lamp.recreate();
    assertTrue(AppHost.waitFor(() -> progress(lamp.get(), R.id.lightProgress) == 180, 15000));
  }

  @Test
  public void aWrongKeyOffersToForgetTheShutterAndSearchAgain() {
    // The app holds "9999" while pairedCard always gives the card "1234", so the key check fails.
    pairedCard("04", "9999", AMBIANCE);
    LampActivity lamp = open().get();
    assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 15000));
    Dialog sheet = ShadowDialog.getLatestDialog();
    assertEquals("The shutter code is not valid.", ((TextView) sheet.findViewById(R.id.content)).getText().toString());

    // btnDark starts SearchActivity with FROM_SETTINGS_BUNDLE true, finishes the lamp screen, and
    // the stored shutter list then empties.
    sheet.findViewById(R.id.btnDark).performClick();
    Intent search = AppHost.nextStarted();
    assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    assertTrue(search.getBooleanExtra("FROM_SETTINGS_BUNDLE", false));
    assertTrue(lamp.isFinishing());
    assertTrue(AppHost.waitFor(() -> TalmeniaApplication.get(RuntimeEnvironment.getApplication()).getComponent()
        .applicationService().getShutters().blockingGet().isEmpty(), 5000));
  }

  /**
   * The card's own key is always "1234" and only storedKey varies. Bluetooth is enabled and the
   * card put in range before the active device is set, and blockingAwait returns only once it is
   * stored, so a screen opened afterwards finds it.
   */
  private static FakeShutter pairedCard(String cardType, String storedKey, CardCapacities capacities) {
    FakeShutter card = new FakeShutter("AA:BB:CC:DD:EE:04", "1234", "c", cardType);
    FakeShutter.enableBluetooth();
    card.putInRange();
    TalmeniaApplication.get(RuntimeEnvironment.getApplication()).getComponent().bleService()
        .setActiveDevice(new ShutterSettings(card.getMac(), storedKey, "Pool light", null, false, null, capacities))
        .blockingAwait();
    return card;
  }

  private static ActivityController<LampActivity> open() {
    // setup() takes the activity through create, start, resume and visible before returning.
    ActivityController<LampActivity> lamp =
        Robolectric.buildActivity(LampActivity.class, LampActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup();
    // Animations off, as on a test device (set once the window is up, which sets the scale): the looper's clock
    // lags the card's real-time replies here, so a transition could otherwise undo a later visibility change.
    ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
    return lamp;
  }

  /**
   * Returns -1 while the view is absent, so a waitFor condition stays false instead of throwing;
   * the id must name a SeekBar.
   */
  private static int progress(Activity activity, int id) {
    View view = activity.findViewById(id);
    return view == null ? -1 : ((SeekBar) view).getProgress();
  }

  /**
   * False while the view is absent; the id must name a CompoundButton.
   */
  private static boolean checked(Activity activity, int id) {
    View view = activity.findViewById(id);
    return view != null && ((CompoundButton) view).isChecked();
  }

  /** A tap: down then up at the same point. */
  private static void touch(View view, float x, float y) {
    // Both events share the same down time, with the up 50 ms after the down.
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
  }
}
