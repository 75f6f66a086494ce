/*
 * Exercises the fitter screens against a FakeShutter paired before each test. Covered are the
 * fitter menu's routing, limit learning, manual and forced control, the electrolyser and
 * water-level options, the self test, the technical data and the Bluetooth-off error. Each test
 * starts a screen, waits until it is connected and enabled, and drives its buttons with touches or
 * clicks. It then checks both the frames the FakeShutter received and the rows or text the screen
 * shows. The helpers at the end read the received command frames, leaving out BOITIER_ALLUME, and
 * the label and value rows of the data list.
 */
package com.talmenia.app.ui.fitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmenia.app.R;
import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.ui.fitter.limitLearning.LimitLearningActivity;
import com.talmenia.app.ui.fitter.manualControl.ManualControlActivity;
import com.talmenia.app.ui.fitter.options.OptionsActivity;
import com.talmenia.app.ui.fitter.selfTest.SelfTestActivity;
import com.talmenia.app.ui.fitter.technicalData.TechnicalDataActivity;
import com.talmenia.app.ui.main.MainActivity;
import com.talmenia.app.ui.settings.fitter.FitterActivity;
import com.talmenia.lib.aero.model.BrandList;
import com.talmenia.lib.aero.model.CardCapacities;
import com.talmenia.lib.aero.model.CoverState;
import com.talmenia.lib.aero.model.ElectrolyseurState;
import com.talmenia.lib.aero.model.INTERACTION_ACTIONS;
import com.talmenia.lib.aero.model.ShutterInteraction;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.talmenia.lib.aero.model.WaterLevelState;
import com.talmenia.stubs.host.AppHost;
import com.talmenia.stubs.shutter.FakeShutter;
import com.talmenia.stubs.shutter.ReceivedFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The fitter screens against a paired Immeo shutter stand-in, on a phone-sized screen so every data row is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FitterScreensTest {
  private static final String MAC = "AA:BB:CC:DD:EE:01";
  /**
   * Short handle on the companion that holds the command action strings compared with received
   * frames.
   */
  private static final ShutterInteraction.Companion CMD = ShutterInteraction.Companion;

  private TalmeniaApplication app;
  private FakeShutter shutter;

  @Before
  public void pairImmeoShutter() {
    app = TalmeniaApplication.get(RuntimeEnvironment.getApplication());
    FakeShutter.enableBluetooth();
    shutter = new FakeShutter(MAC, "1234", "a", "02").putInRange();
    // Set and awaited before each test, so every screen finds a paired shutter with these card
    // capacities when it starts.
    app.getComponent().bleService().setActiveDevice(new ShutterSettings(MAC, "1234", "Pool house", BrandList.TALMENIA,
        false, null, new CardCapacities(false, false, true, true, false, false))).blockingAwait();
  }

  @Test
  public void fitterMenuRowsOpenTheirScreens() {
    Activity menu = AppHost.start(FitterActivity.getStartIntent(app));
    RecyclerView rows = menu.findViewById(R.id.rvMenuList);
    List<Class<?>> expected = Arrays.asList(LimitLearningActivity.class, TechnicalDataActivity.class,
        ManualControlActivity.class, OptionsActivity.class, OptionsActivity.class, SelfTestActivity.class);
    List<Object> modes = new ArrayList<>();
    // Clicks the rows in order, and each click must start the expected screen before the next
    // click. Rows 4 and 5 both open OptionsActivity and differ only by the mode extra.
    for (int i = 0; i < expected.size(); i++) {
      rows.getChildAt(i).performClick();
      Intent next = AppHost.nextStarted();
      assertEquals(expected.get(i).getName(), next.getComponent().getClassName());
      modes.add(next.getSerializableExtra("mode"));
    }
    // Only the two option rows carry a mode; the other screens get null for it.
    assertEquals(Arrays.asList(null, null, null, OptionsActivity.Mode.ELECROLYZER, OptionsActivity.Mode.WATER_LEVEL, null),
        modes);
  }

  @Test
  public void limitLearningSendsTheLimitsThenTheAutoTestAndSaveReturnsHome() {
    // Done before the screen starts, so the state the screen reads on connecting is the
    // not-initialised one.
    shutter.notInitialised();
    Activity screen = AppHost.start(LimitLearningActivity.getStartIntent(app));
    View open = screen.findViewById(R.id.open);
    View close = screen.findViewById(R.id.close);
    TextView next = screen.findViewById(R.id.confirmation);
    // Allows up to 8 s for the connection and the first reads before the close button becomes
    // usable.
    assertTrue(AppHost.waitFor(close::isEnabled, 8000));

    TextView validated = screen.findViewById(R.id.validationTickText);
    // The close limit goes first: it is held with the forced close actions, then confirmed. The
    // shutter must mark it learned and the screen must show the close validation text before the
    // open limit is taught the same way.
    hold(close, CMD.getBP2_ON_FITTER_FORCAGE(), CMD.getBP2_OFF_FITTER_FORCAGE());
    next.performClick();
    assertTrue(AppHost.waitFor(shutter::isCloseLimitLearned, 5000));
    assertTrue(AppHost.waitFor(() -> validated.getText().toString().equals(screen.getString(R.string.close_settings_validation_ok)), 5000));
    hold(open, CMD.getBP1_ON_FITTER_FORCAGE(), CMD.getBP1_OFF_FITTER_FORCAGE());
    next.performClick();
    assertTrue(AppHost.waitFor(shutter::isOpenLimitLearned, 5000));
    assertTrue(AppHost.waitFor(() -> validated.getText().toString().equals(screen.getString(R.string.open_settings_validation_ok)), 5000));
    // Once both limits are learned the confirm button turns into start, and its click must send
    // exactly one self test.
    assertTrue(AppHost.waitFor(() -> next.getText().toString().equals(screen.getString(R.string.start)), 5000));
    next.performClick();
    assertTrue(AppHost.waitFor(() -> shutter.getSelfTests() == 1, 5000));

    // The screen must list the self-test results as rows, and the cover state it shows must match
    // the shutter's own.
    assertTrue(AppHost.waitFor(() -> "2.5".equals(rows(screen).get("Opening current")), 5000));
    assertEquals("OK", rows(screen).get("Cover state"));
    assertEquals(CoverState.OK, shutter.getCoverState());
    // The last confirm goes to the main screen and finishes the learning screen.
    next.performClick();
    assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    assertTrue(screen.isFinishing());
  }

  @Test
  public void manualControlSendsFitterActionsThenForcedOnesAfterConfirmation() {
    Activity screen = AppHost.start(ManualControlActivity.getStartIntent(app));
    View open = screen.findViewById(R.id.open);
    assertTrue(AppHost.waitFor(open::isEnabled, 8000));
    // Before confirmation the button sends the plain fitter actions, which must leave the shutter
    // at a position above 0.
    hold(open, CMD.getBP1_ON_FITTER(), CMD.getBP1_OFF_FITTER());
    assertTrue(shutter.getPosition() > 0);

    // Saving and confirming the dialog with its dark button switches to forced control. The close
    // button then sends the forced actions, and the screen shows the force title.
    screen.findViewById(R.id.saveToolBarBtn).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnDark).performClick();
    hold(screen.findViewById(R.id.close), CMD.getBP2_ON_FITTER_FORCAGE(), CMD.getBP2_OFF_FITTER_FORCAGE());
    assertTrue(AppHost.visibleTexts(screen).contains(screen.getString(R.string.manualControlForceTitle)));
  }

  @Test
  public void aCancelledOrRepeatedPressIsStillReleasedAndTheKeepAlivesStop() {
    Activity screen = AppHost.start(ManualControlActivity.getStartIntent(app));
    View open = screen.findViewById(R.id.open);
    assertTrue(AppHost.waitFor(open::isEnabled, 8000));
    // ACTION_DOWN alone must send the press.
    touch(open, MotionEvent.ACTION_DOWN);
    assertTrue(AppHost.waitFor(() -> actions().contains(CMD.getBP1_ON_FITTER()), 5000));
    // A parent that takes the gesture cancels it.
    touch(open, MotionEvent.ACTION_CANCEL);
    assertTrue(AppHost.waitFor(() -> actions().contains(CMD.getBP1_OFF_FITTER()), 5000));

    // A second DOWN with no UP between must not leave a press behind: after the UP, the release is
    // still the last action.
    touch(open, MotionEvent.ACTION_DOWN);
    touch(open, MotionEvent.ACTION_DOWN);
    touch(open, MotionEvent.ACTION_UP);
    assertTrue(AppHost.waitFor(() -> lastAction().equals(CMD.getBP1_OFF_FITTER()), 5000));
    // Idles a full second on a condition that never holds, then checks that nothing newer was
    // sent, which would mean a repeating press was still running.
    AppHost.waitFor(() -> false, 1000);
    assertEquals(CMD.getBP1_OFF_FITTER(), lastAction());
  }

  @Test
  public void electrolyserOptionIsEnabledAndTheNewStateReadBack() {
    Activity screen = AppHost.start(OptionsActivity.getStartIntent(app, OptionsActivity.Mode.ELECROLYZER));
    TextView subtitle = screen.findViewById(R.id.subtitle);
    assertTrue(AppHost.waitFor(() -> screen.findViewById(R.id.enable).isEnabled(), 8000));
    // Enabling must turn the electrolyser on in the FakeShutter. The screen then asks for
    // parameters a second time and shows the new state in the subtitle.
    screen.findViewById(R.id.enable).performClick();
    assertTrue(AppHost.waitFor(() -> shutter.getElectrolyser() == ElectrolyseurState.ON, 5000));
    assertTrue(AppHost.waitFor(() -> parameterRequests() == 2, 5000));
    assertTrue(AppHost.waitFor(() -> subtitle.getText().toString().endsWith("On"), 5000));
  }

  @Test
  public void waterLevelOptionIsDisabled() {
    // Set before the screen starts, so its first read shows OK.
    shutter.setWaterLevel(WaterLevelState.OK);
    Activity screen = AppHost.start(OptionsActivity.getStartIntent(app, OptionsActivity.Mode.WATER_LEVEL));
    TextView subtitle = screen.findViewById(R.id.subtitle);
    assertTrue(AppHost.waitFor(() -> subtitle.getText().toString().endsWith("OK"), 8000));
    screen.findViewById(R.id.disable).performClick();
    assertTrue(AppHost.waitFor(() -> shutter.getWaterLevel() == WaterLevelState.OFF, 5000));
    assertTrue(AppHost.waitFor(() -> subtitle.getText().toString().endsWith("Off"), 5000));
  }

  @Test
  public void selfTestSendsTheAutoTestAndListsItsResults() {
    Activity screen = AppHost.start(SelfTestActivity.getStartIntent(app));
    View start = screen.findViewById(R.id.startBtn);
    assertTrue(AppHost.waitFor(start::isEnabled, 8000));
    start.performClick();
    assertTrue(AppHost.waitFor(() -> shutter.getSelfTests() == 1, 5000));
    assertTrue(AppHost.waitFor(() -> "2.5".equals(rows(screen).get("Opening current")), 5000));
    assertEquals("1.2", rows(screen).get("Holding current"));
  }

  @Test
  public void technicalDataListsTheCardDataAndTheChipAsksAgain() {
    Activity screen = AppHost.start(TechnicalDataActivity.getStartIntent(app));
    assertTrue(AppHost.waitFor(() -> "Off".equals(rows(screen).get("Electrolyser")), 8000));
    shutter.setElectrolyser(ElectrolyseurState.ON);
    // Tapping the state row must query the card again. The row follows the changed electrolyser,
    // and parameters have then been requested twice in all.
    screen.findViewById(R.id.state).performClick();
    assertTrue(AppHost.waitFor(() -> "On".equals(rows(screen).get("Electrolyser")), 5000));
    assertEquals(2, parameterRequests());
  }

  @Test
  public void bluetoothTurnedOffShowsTheErrorThatClosesEachScreen() {
    List<Intent> screens = Arrays.asList(LimitLearningActivity.getStartIntent(app), ManualControlActivity.getStartIntent(app),
        OptionsActivity.getStartIntent(app, OptionsActivity.Mode.WATER_LEVEL), SelfTestActivity.getStartIntent(app),
        TechnicalDataActivity.getStartIntent(app));
    // Each screen gets its own controller, so it can be paused, stopped and destroyed before the
    // next one starts, and Bluetooth is turned back on for it.
    for (Intent intent : screens) {
      ActivityController<Activity> controller = buildActivity(intent);
      Activity screen = controller.setup().get();
      // The screen must show Connected with the shutter's name before Bluetooth is cut.
      assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(screen).contains("Connected Pool house"), 8000));
      bluetooth(false);
      assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
      Dialog error = ShadowDialog.getLatestDialog();
      // The error dialog's dark button must finish the screen it covers.
      assertEquals(screen.getString(R.string.errorOccured), ((TextView) error.findViewById(R.id.title)).getText().toString());
      error.findViewById(R.id.btnDark).performClick();
      assertTrue(screen.isFinishing());
      controller.pause().stop().destroy();
      bluetooth(true);
    }
  }

  /**
   * Builds the activity class named by the intent's component, so the list of intents alone picks
   * the screens. A class that cannot be found fails the test.
   */
  @SuppressWarnings("unchecked")
  private static ActivityController<Activity> buildActivity(Intent intent) {
    try {
      return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Switches the adapter as the system does: the state, then its broadcast. */
  private void bluetooth(boolean on) {
    BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    // The shadow's state changes first, so a receiver that reads the adapter on the broadcast sees
    // the new state. Idling 100 ms lets the broadcast be delivered.
    shadowOf(adapter).setEnabled(on);
    app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
        .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    AppHost.idle(100);
  }

  private static void touch(View view, int action) {
    long now = SystemClock.uptimeMillis();
    // A single-pointer event at (1, 1) in the view, with down time and event time both set to now.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
  }

  /** Holds the button until the stand-in got the press action, then releases it until it got the release one. */
  private void hold(View button, String press, String release) {
    touch(button, MotionEvent.ACTION_DOWN);
    assertTrue(AppHost.waitFor(() -> actions().contains(press), 5000));
    touch(button, MotionEvent.ACTION_UP);
    assertTrue(AppHost.waitFor(() -> actions().contains(release), 5000));
  }

  /** The command actions the stand-in received, the idle one left out. */
  private List<String> actions() {
    List<String> actions = new ArrayList<>();
    for (ReceivedFrame frame : shutter.getReceivedFrames(INTERACTION_ACTIONS.COMMANDE)) {
      // BOITIER_ALLUME frames are dropped so that checks on the latest action are not disturbed by
      // them.
      if (!frame.data.equals(CMD.getBOITIER_ALLUME())) {
        actions.add(frame.data);
      }
    }
    return actions;
  }

  private String lastAction() {
    List<String> actions = actions();
    // Gives an empty string when nothing was sent, so callers can compare with equals without a
    // null check.
    return actions.isEmpty() ? "" : actions.get(actions.size() - 1);
  }

  private int parameterRequests() {
    int count = 0;
    for (String action : actions()) {
      // Counts every PARAMETRE request in the command frames, so a screen asking again raises the
      // count by one.
      count += action.equals(CMD.getPARAMETRE()) ? 1 : 0;
    }
    return count;
  }

  /** The label / value rows the screen's data list shows. */
  private static Map<String, String> rows(Activity screen) {
    Map<String, String> rows = new LinkedHashMap<>();
    RecyclerView list = screen.findViewById(R.id.rvData);
    // A hidden list gives an empty map, so a lookup returns null and the waits keep polling.
    if (!list.isShown()) {
      return rows;
    }
    // Only laid-out children are read, which is why the class config asks for a tall screen. A
    // later row with the same label overwrites the earlier one.
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      rows.put(((TextView) row.findViewById(R.id.item)).getText().toString(),
          ((TextView) row.findViewById(R.id.value)).getText().toString());
    }
    return rows;
  }
}
