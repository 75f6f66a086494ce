/*
 * Runs the shutter control screen against a FakeShutter card under Robolectric. It checks the
 * command frames the screen sends and the cover position it shows. It also covers card errors, a
 * wrong key, a lost link, pausing and an uninitialised card. Each test first calls pair, which
 * stores the card as the active device with a chosen key and brand and puts it in range, then
 * starts the screen. touch dispatches a MotionEvent and idles 100 ms, run lets app and card run
 * for real time, and commands reduces the COMMANDE frames to a list of actions for exact
 * comparison.
 */
package com.talmenia.app.ui.shutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talmenia.app.R;
import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.ui.fitter.limitLearning.LimitLearningActivity;
import com.talmenia.app.ui.fitter.notInitialized.NotInitializedActivity;
import com.talmenia.app.ui.search.SearchActivity;
import com.talmenia.lib.aero.model.BrandList;
import com.talmenia.lib.aero.model.CardCapacities;
import com.talmenia.lib.aero.model.CoverState;
import com.talmenia.lib.aero.model.INTERACTION_ACTIONS;
import com.talmenia.lib.aero.model.MotorState;
import com.talmenia.lib.aero.model.ShutterInteraction;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.talmenia.lib.aero.model.WaterLevelState;
import com.talmenia.stubs.host.AppHost;
import com.talmenia.stubs.shutter.FakeShutter;
import com.talmenia.stubs.shutter.ReceivedFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShutterActivityTest {
  /**
   * The same card address is paired in every test.
   */
  private static final String MAC = "C0:FF:EE:00:00:08";
  /**
   * Capacities stored with every paired device.
   */
  private static final CardCapacities IMMEO = new CardCapacities(false, false, true, true, false, false);

  private Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    FakeShutter.enableBluetooth();
  }

  @Test
  public void holdingOpenSendsOnBisOffAfterTheFirstConfirmationAndTheScreenFollowsTheCover() {
    FakeShutter shutter = pair(new FakeShutter(MAC, "1234", "a", "02"), "1234", BrandList.TALMENIA);
    Activity screen = AppHost.start(ShutterActivity.getStartIntent(app, true));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(screen).contains("Connected Pool"), 5000));
    View open = screen.findViewById(R.id.openButton).findViewById(R.id.button);

    // The first press raises a confirmation dialog; after confirming, a second press held for 500
    // ms drives the cover.
    touch(open, MotionEvent.ACTION_DOWN);
    Dialog warning = ShadowDialog.getLatestDialog();
    assertEquals(app.getString(R.string.securityOpeningConfirm), text(warning, R.id.content));
    warning.findViewById(R.id.btnDark).performClick();
    touch(open, MotionEvent.ACTION_UP);
    touch(open, MotionEvent.ACTION_DOWN);
    run(500);
    touch(open, MotionEvent.ACTION_UP);

    // Waits for the BP1_OFF frame sent on release before comparing the whole sequence.
    assertTrue(AppHost.waitFor(() -> commands(shutter).contains(ShutterInteraction.Companion.getBP1_OFF()), 3000));
    // With idle frames and repeats dropped by commands, the card saw exactly these four actions in
    // this order.
    assertEquals(Arrays.asList("8", "1", "2", "3"), commands(shutter));
    SeekBar cover = screen.findViewById(R.id.coverVisualisation);
    // The cover is first seen part-way with the opening title, then at 100 with the intro title,
    // and the motor ends off.
    assertTrue(AppHost.waitFor(() -> cover.getProgress() > 0 && cover.getProgress() < 100
        && text(screen, R.id.mainTitle).equals(app.getString(R.string.securityOpening)), 3000));
    assertTrue(AppHost.waitFor(() -> cover.getProgress() == 100
        && text(screen, R.id.mainTitle).equals(app.getString(R.string.open_intro)), 5000));
    assertEquals(MotorState.OFF, shutter.getMotor());
  }

  @Test
  public void inHeldModeWithoutConfirmationTheCoverStopsOnRelease() {
    // With the card set to MODE_MAINTENU no dialog is shown, and the cover stops on release
    // somewhere between 0 and 100.
    FakeShutter shutter = pair(new FakeShutter(MAC, "1234", "c", "02")
        .setOperatingMode(ShutterInteraction.Companion.getMODE_MAINTENU()), "1234", BrandList.ESCALE);
    Activity screen = AppHost.start(ShutterActivity.getStartIntent(app, true));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(screen).contains("Connected Pool"), 5000));
    View open = screen.findViewById(R.id.openButton).findViewById(R.id.button);

    touch(open, MotionEvent.ACTION_DOWN);
    run(600);
    touch(open, MotionEvent.ACTION_UP);

    assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    assertTrue(AppHost.waitFor(() -> shutter.getMotor() == MotorState.OFF && shutter.getPosition() > 0, 3000));
    assertTrue(shutter.getPosition() < 100);
    SeekBar cover = screen.findViewById(R.id.coverVisualisation);
    // Once the motor stops, the seek bar shows exactly the card's position.
    assertTrue(AppHost.waitFor(() -> cover.getProgress() == shutter.getPosition()
        && text(screen, R.id.mainTitle).equals(app.getString(R.string.open_intro)), 3000));

    // A parent that takes the gesture cancels it: the cover stops as on a release.
    touch(open, MotionEvent.ACTION_DOWN);
    assertTrue(AppHost.waitFor(() -> shutter.getMotor() == MotorState.OPENING, 3000));
    touch(open, MotionEvent.ACTION_CANCEL);
    assertTrue(AppHost.waitFor(() -> shutter.getMotor() == MotorState.OFF, 3000));
    assertTrue(shutter.getPosition() < 100);
  }

  @Test
  public void whileTheLinkIsSetUpAgainTheButtonsAreOffAndAPressDoesNothing() {
    FakeShutter shutter = pair(new FakeShutter(MAC, "1234", "a", "02"), "1234", BrandList.ESCALE);
    ShutterActivity screen = (ShutterActivity) AppHost.start(ShutterActivity.getStartIntent(app, true));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(screen).contains("Connected Pool"), 5000));
    // More than five frames means the link is fully set up before the test puts the screen back
    // into its connecting state.
    assertTrue(AppHost.waitFor(() -> shutter.getReceivedFrames().size() > 5, 5000));

    // As the presenter does each time the notifications are set up again.
    screen.setStateConnecting();
    AppHost.idle(100);
    assertTrue(AppHost.visibleTexts(screen).contains(app.getString(R.string.connecting_information)));
    View close = screen.findViewById(R.id.closeButton).findViewById(R.id.button);
    touch(close, MotionEvent.ACTION_DOWN);
    // Pressing close while connecting leaves the title unchanged; after release and 500 ms,
    // PARAMETRE is the only command action the card has seen.
    assertEquals(app.getString(R.string.open_intro), text(screen, R.id.mainTitle));
    touch(close, MotionEvent.ACTION_UP);
    run(500);
    assertEquals(Arrays.asList(ShutterInteraction.Companion.getPARAMETRE()), commands(shutter));
  }

  @Test
  public void coverAndWaterErrorsOfAnImmeoCardAreShown() {
    pair(new FakeShutter(MAC, "1234", "a", "02").setCoverState(CoverState.CURRENT_TOO_HIGH)
        .setWaterLevel(WaterLevelState.LOW), "1234", BrandList.TALMENIA);
    AppHost.start(ShutterActivity.getStartIntent(app, true));

    // The two card errors show as two dialogs, motorError first and then waterTooLow, each built
    // from the cardError template.
    assertTrue(AppHost.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2, 5000));
    List<String> shown = new ArrayList<>();
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      shown.add(text(dialog, R.id.content));
    }
    assertEquals(Arrays.asList(app.getString(R.string.cardError, app.getString(R.string.motorError)),
        app.getString(R.string.cardError, app.getString(R.string.waterTooLow))), shown);
  }

  @Test
  public void aWrongKeyOffersToForgetTheShutterAndSearchAgain() {
    // Stored key 9999 against a card that expects 1234.
    pair(new FakeShutter(MAC, "1234", "a", "02"), "9999", BrandList.TALMENIA);
    Activity screen = AppHost.start(ShutterActivity.getStartIntent(app, true));

    assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
    Dialog sheet = ShadowDialog.getLatestDialog();
    assertEquals(app.getString(R.string.invalidCode), text(sheet, R.id.content));
    assertEquals(app.getString(R.string.forgetAndRetry), text(sheet, R.id.btnDark));
    sheet.findViewById(R.id.btnDark).performClick();

    // Forgetting empties the stored shutters; then the search screen starts and this screen
    // finishes.
    assertTrue(AppHost.waitFor(() -> TalmeniaApplication.get(app).getComponent().applicationService().getShutters()
        .blockingGet().isEmpty(), 3000));
    assertEquals(SearchActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    assertTrue(screen.isFinishing());
  }

  @Test
  public void aLostConnectionEndsTheScreen() {
    FakeShutter shutter = pair(new FakeShutter(MAC, "1234", "a", "02"), "1234", BrandList.TALMENIA);
    Activity screen = AppHost.start(ShutterActivity.getStartIntent(app, true));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(screen).contains("Connected Pool"), 5000));

    shutter.dropConnection();

    // A dropped link must make the screen finish within 3 s.
    assertTrue(AppHost.waitFor(screen::isFinishing, 3000));
  }

  @Test
  public void pausingEndsTheScreenAndTheCardReceivesNoMoreFrames() {
    FakeShutter shutter = pair(new FakeShutter(MAC, "1234", "a", "02"), "1234", BrandList.TALMENIA);
    ActivityController<ShutterActivity> controller =
        Robolectric.buildActivity(ShutterActivity.class, ShutterActivity.getStartIntent(app, true)).setup();
    assertTrue(AppHost.waitFor(() -> shutter.getReceivedFrames().size() > 5, 5000));

    // Pausing alone already finishes the screen.
    controller.pause();
    assertTrue(controller.get().isFinishing());
    controller.stop().destroy();
    // 500 ms lets frames already in flight arrive; after that the count must not grow over another
    // second.
    run(500);
    int received = shutter.getReceivedFrames().size();
    run(1000);

    assertEquals(received, shutter.getReceivedFrames().size());
  }

  @Test
  public void aCardNotInitialisedLeadsToLimitLearning() {
    pair(new FakeShutter(MAC, "1234", "a", "02").notInitialised(), "1234", BrandList.TALMENIA);
    Activity screen = AppHost.start(ShutterActivity.getStartIntent(app, true));
    // Picks up the screen that was started as this one finished, expected to be
    // NotInitializedActivity.
    assertTrue(AppHost.waitFor(screen::isFinishing, 5000));
    Activity notInitialized = AppHost.follow(screen, 100);
    assertEquals(NotInitializedActivity.class, notInitialized.getClass());

    notInitialized.findViewById(R.id.startInstallation).performClick();
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

    assertEquals(LimitLearningActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    assertTrue(notInitialized.isFinishing());
    // A fresh instance checks the other button, which finishes the screen.
    Activity later = AppHost.start(NotInitializedActivity.getStartIntent(app));
    later.findViewById(R.id.stopInstallation).performClick();
    assertTrue(later.isFinishing());
  }

  /** Stores the shutter as pairing does (active, Immeo capacities) with the given key, and puts the card in range. */
  private FakeShutter pair(FakeShutter shutter, String key, BrandList brand) {
    TalmeniaApplication.get(app).getComponent().bleService()
        .setActiveDevice(new ShutterSettings(MAC, key, "Pool", brand, false, null, IMMEO)).blockingAwait();
    return shutter.putInRange();
  }

  /** The command actions the card received, idle ones left out and repeats of the same action counted once. */
  private static List<String> commands(FakeShutter shutter) {
    List<String> actions = new ArrayList<>();
    for (ReceivedFrame frame : shutter.getReceivedFrames(INTERACTION_ACTIONS.COMMANDE)) {
      // Compares only with the last kept action, so A, A, B, A gives A, B, A; BOITIER_ALLUME
      // frames are dropped without breaking a run of repeats.
      boolean repeat = !actions.isEmpty() && actions.get(actions.size() - 1).equals(frame.data);
      if (!frame.data.equals(ShutterInteraction.Companion.getBOITIER_ALLUME()) && !repeat) {
        actions.add(frame.data);
      }
    }
    return actions;
  }

  private static void touch(View view, int action) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
    // Idling 100 ms after each event lets the listeners and frames it triggers run before the next
    // step.
    AppHost.idle(100);
  }

  /** Lets the app and the card run for the given time. */
  private static void run(long millis) {
    // A condition that never holds makes waitFor return only after the full time.
    AppHost.waitFor(() -> false, millis);
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static String text(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }
}
