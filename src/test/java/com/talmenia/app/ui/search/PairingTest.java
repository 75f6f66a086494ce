/*
 * Exercises search and pairing against FakeShutter cards in Robolectric: scanning, picking a card,
 * typing the four-digit code on the keypad, and what the application service stores afterwards.
 * Bluetooth is turned on before each test and the RxJava plugin hooks are reset after it, because
 * heldClock swaps the computation scheduler for a TestScheduler that tests move by hand to cross
 * timeouts. codeEntered opens the keypad for a card's MAC and type fills its digit fields. The
 * tests then wait on started activities, dialogs or stored shutters.
 */
package com.talmenia.app.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talmenia.app.R;
import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.ui.search.keypad.KeypadActivity;
import com.talmenia.app.ui.security.SecurityActivity;
import com.talmenia.app.ui.settings.SettingsActivity;
import com.talmenia.lib.aero.model.BrandList;
import com.talmenia.lib.aero.model.CardCapacities;
import com.talmenia.lib.aero.model.INTERACTION_ACTIONS;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.talmenia.stubs.host.AppHost;
import com.talmenia.stubs.shutter.FakeShutter;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {

  private ApplicationService service;

  @Before
  public void bluetoothOn() {
    service = TalmeniaApplication.get(RuntimeEnvironment.getApplication()).getComponent().applicationService();
    FakeShutter.enableBluetooth();
  }

  @After
  public void resetSchedulers() {
    // Undoes heldClock's scheduler handler so the held clock does not carry over into the next
    // test.
    RxJavaPlugins.reset();
  }

  /**
   * Fails unless an activity is started within the given time, then returns the next started
   * intent.
   */
  private static Intent started(long millis) {
    assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, millis));
    return AppHost.nextStarted();
  }

  /**
   * Puts one character into each of the four digit fields in order; the code needs at least four
   * characters or substring throws.
   */
  private static void type(Activity keypad, String code) {
    int[] digits = {R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4};
    for (int i = 0; i < 4; i++) {
      ((EditText) keypad.findViewById(digits[i])).setText(code.substring(i, i + 1));
    }
  }

  /**
   * The drawable resource the last digit's background was created from, compared with the success
   * and error borders.
   */
  private static int padColour(Activity keypad) {
    return shadowOf(keypad.findViewById(R.id.digit4).getBackground()).getCreatedFromResId();
  }

  /** The keypad opened for the shutter, with the code typed in. */
  private static Activity codeEntered(FakeShutter shutter, String code) {
    // Only the card's MAC is taken from it; the code being checked is the one typed in.
    Activity keypad = AppHost.start(KeypadActivity.getStartIntent(RuntimeEnvironment.getApplication(),
        new ShutterSettings(shutter.getMac(), "", "", null, false, null, null)));
    type(keypad, code);
    return keypad;
  }

  /** Rx's computation clock, held at the wall time until the test moves it. */
  private static TestScheduler heldClock() {
    TestScheduler clock = new TestScheduler();
    // RxAndroidBle's scan throttle reads this clock too: it starts at the wall time.
    clock.advanceTimeTo(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    // Every request for the computation scheduler now gets this one clock, so delays scheduled on
    // it stay pending until the test advances it.
    RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    return clock;
  }

  @Test
  public void firstRunFindsPairsAndStoresTheShutterThenShowsTheSafetyNotice() {
    FakeShutter shutter = new FakeShutter("C0:FF:EE:00:00:01", "1234", "e", "13").putInRange();
    // Follows the splash screen for up to 1500 ms to the screen it starts, the permission screen
    // whose button is clicked next.
    Activity permission = AppHost.follow(AppHost.start(AppHost.launcher("splash")), 1500);
    permission.findViewById(R.id.actionButton).performClick();

    Activity search = AppHost.start(started(5000));
    assertEquals(SearchActivity.class, search.getClass());
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(search).contains("shutter found"), 5000));
    // One card in range: the count reads 1 and the action reads Next.
    assertTrue(AppHost.visibleTexts(search).containsAll(List.of("1", "Next")));
    search.findViewById(R.id.doScan).performClick();

    Intent code = started(1000);
    assertEquals(KeypadActivity.class.getName(), code.getComponent().getClassName());
    // Built through a controller instead of AppHost.start so the test can destroy it once it has
    // finished.
    ActivityController<KeypadActivity> keypad = Robolectric.buildActivity(KeypadActivity.class, code).setup();
    type(keypad.get(), "1234");
    Intent security = started(10000);
    assertEquals(SecurityActivity.class.getName(), security.getComponent().getClassName());
    // Success border on the last digit.
    assertEquals(R.drawable.rounded_background_bordered_success, padColour(keypad.get()));
    // The keypad finished; Android destroys it.
    assertTrue(keypad.get().isFinishing());
    keypad.destroy();
    // The first COMMANDE frame the card received carries the typed code as its key.
    assertEquals("1234", shutter.getReceivedFrames(INTERACTION_ACTIONS.COMMANDE).get(0).key);

    // Pairing leaves exactly one stored shutter, marked active, holding the typed key and the
    // brand and capacities checked below.
    ShutterSettings stored = service.getActiveShutter().blockingGet();
    assertEquals("C0:FF:EE:00:00:01", stored.getMac());
    assertEquals("1234", stored.getKey());
    assertEquals(BrandList.ESEXPERT, stored.getBrand());
    assertEquals(new CardCapacities(true, true, true, true, true, false), stored.getCardCapacities());
    assertEquals(1, service.getShutters().blockingGet().size());

    Activity notice = AppHost.start(security);
    notice.findViewById(R.id.understood).performClick();
    // After the notice is acknowledged, back leads to SettingsActivity, and nothing else starts in
    // the following 5 s.
    notice.onBackPressed();
    assertEquals(SettingsActivity.class.getName(), started(5000).getComponent().getClassName());
    AppHost.idle(5000);
    assertNull(AppHost.nextStarted());
  }

  @Test
  public void aValidatedCodeStaysValidatedWhenTheCardSaysNothingMore() {
    TestScheduler clock = heldClock();
    FakeShutter shutter = new FakeShutter("C0:FF:EE:00:00:01", "1234", "a", "13").putInRange();
    codeEntered(shutter, "1234");
    // Each poll moves the held clock 20 ms, so the timed steps of connecting and sending the code
    // can go on while the test waits.
    assertTrue(AppHost.waitFor(() -> {
      clock.advanceTimeBy(20, TimeUnit.MILLISECONDS);
      return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }, 10000));
    assertEquals(SecurityActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

    // The keypad is still there: more than the 20 s it gives the card to answer go by.
    clock.advanceTimeBy(21, TimeUnit.SECONDS);
    AppHost.waitFor(() -> false, 500);
    assertNull(ShadowDialog.getLatestDialog());
    assertEquals(1, service.getShutters().blockingGet().size());
  }

  @Test
  public void aWrongCodeShowsTheInvalidCodeSheetAndStoresNothing() {
    FakeShutter shutter = new FakeShutter("C0:FF:EE:00:00:01", "1234", "a", "13").putInRange();
    // 9999 does not match the card's 1234.
    Activity keypad = codeEntered(shutter, "9999");

    assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
    Dialog sheet = ShadowDialog.getLatestDialog();
    assertEquals("The shutter code is not valid.", ((TextView) sheet.findViewById(R.id.content)).getText().toString());
    assertEquals(R.drawable.rounded_background_bordered_error, padColour(keypad));
    // After the refusal, neither a stored nor an active shutter may remain.
    assertTrue(AppHost.waitFor(() -> service.getShutters().blockingGet().isEmpty() && !service.hasActiveShutter(), 5000));
  }

  @Test
  public void aLinkLostBeforeTheCardAnswersPairsNothing() {
    // Held still, the clock keeps the request (sent 300 ms after the link is up) from going out.
    heldClock();
    FakeShutter shutter = new FakeShutter("C0:FF:EE:00:00:01", "1234", "a", "13").putInRange();
    codeEntered(shutter, "1234");
    // The link comes up, then a second of real time passes with the clock held, so the request is
    // still pending when the link drops.
    assertTrue(AppHost.waitFor(shutter::isConnected, 5000));
    AppHost.waitFor(() -> false, 1000);

    shutter.dropConnection();

    assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
    assertEquals("The shutter code is not valid.",
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
    // The card got no notification and no next screen started; a lost link is reported with the
    // same sheet as a wrong code.
    assertTrue(shutter.getSentNotifications().isEmpty());
    assertNull(AppHost.nextStarted());
    assertTrue(AppHost.waitFor(() -> service.getShutters().blockingGet().isEmpty(), 5000));
  }

  @Test
  public void severalUnpairedShuttersAreCountedAndOfferedInTheListDialog() {
    // The third card is already stored, so only two of the three cards in range count as unpaired.
    service.addNewShutter(new ShutterSettings("C0:FF:EE:00:00:03", "0000", "Paired", null, false, null, null)).blockingGet();
    new FakeShutter("C0:FF:EE:00:00:01", "1234", "a", "13").putInRange();
    new FakeShutter("C0:FF:EE:00:00:02", "5678", "a", "02").putInRange();
    new FakeShutter("C0:FF:EE:00:00:03", "0000", "a", "02").putInRange();
    Activity search = AppHost.start(SearchActivity.getStartIntent(RuntimeEnvironment.getApplication(), false));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(search).containsAll(List.of("2", "shutters found")), 5000));
    search.findViewById(R.id.doScan).performClick();

    MaterialDialog list = (MaterialDialog) ShadowDialog.getLatestDialog();
    assertEquals(2, list.getItems().size());
    // Lets the list lay out its rows before the test searches them by title.
    AppHost.idle(100);
    ViewGroup rows = list.getRecyclerView();
    // Clicks the row titled with the second card's MAC; the keypad intent must carry that card
    // under SHUTTER_SELECTED.
    for (int i = 0; i < rows.getChildCount(); i++) {
      if (((TextView) rows.getChildAt(i).findViewById(R.id.md_title)).getText().toString().equals("C0:FF:EE:00:00:02")) {
        rows.getChildAt(i).performClick();
      }
    }
    Intent keypad = started(1000);
    assertEquals(KeypadActivity.class.getName(), keypad.getComponent().getClassName());
    ShutterSettings chosen = keypad.getParcelableExtra("SHUTTER_SELECTED");
    assertEquals("C0:FF:EE:00:00:02", chosen.getMac());
  }

  @Test
  public void noShutterWithin40SecondsOffersRetryAndSupport() {
    TestScheduler clock = heldClock();
    Activity search = AppHost.start(SearchActivity.getStartIntent(RuntimeEnvironment.getApplication(), false));
    AppHost.idle(500);
    // After 39 s on the held clock no sheet is shown; one more second brings it, so the timeout
    // falls between 39 and 40 s of scheduler time.
    clock.advanceTimeBy(39, TimeUnit.SECONDS);
    AppHost.idle(500);
    assertNull(ShadowDialog.getLatestDialog());
    clock.advanceTimeBy(1, TimeUnit.SECONDS);
    assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
    Dialog sheet = ShadowDialog.getLatestDialog();
    assertEquals("Try again", ((TextView) sheet.findViewById(R.id.btnDark)).getText().toString());
    assertEquals("Contact support", ((TextView) sheet.findViewById(R.id.btnLight)).getText().toString());

    // A card put in range before Try again is found by the new scan.
    new FakeShutter("C0:FF:EE:00:00:01", "1234", "a", "13").putInRange();
    sheet.findViewById(R.id.btnDark).performClick();
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(search).containsAll(List.of("1", "shutter found")), 5000));
  }
}
