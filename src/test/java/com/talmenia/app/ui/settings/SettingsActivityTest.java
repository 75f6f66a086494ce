/*
 * Checks the settings screen under Robolectric: each row starts its own screen, a short touch on
 * the user guide opens a document, and a long hold on it reveals a fitter-mode row after a confirm
 * dialog. Setup grants the Bluetooth and location permissions and stores an active device before
 * any screen starts. The user guide handles touches through a touch listener, so the tests wait
 * for that listener and then send raw MotionEvents with chosen gaps between down and up.
 */
package com.talmenia.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talmenia.app.R;
import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.ui.cgu.CguActivity;
import com.talmenia.app.ui.mentions.MentionsActivity;
import com.talmenia.app.ui.onboarding.OnboardingActivity;
import com.talmenia.app.ui.search.SearchActivity;
import com.talmenia.app.ui.settings.fitter.FitterActivity;
import com.talmenia.app.ui.shutterList.ShutterListActivity;
import com.talmenia.lib.aero.model.BrandList;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.talmenia.stubs.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

  private TalmeniaApplication app;

  @Before
  public void pairShutter() {
    app = TalmeniaApplication.get(RuntimeEnvironment.getApplication());
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.ACCESS_FINE_LOCATION);
    app.getComponent().bleService().setActiveDevice(new ShutterSettings("AA:BB:CC:DD:EE:01", "1234", "", BrandList.TALMENIA,
        false, null, null)).blockingAwait();
  }

  /**
   * Down time and event time are both now, so how long a hold lasts depends only on how long the
   * test idles between the two calls.
   */
  private static void touch(View view, int action) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
  }

  /**
   * Clicks the row, starts the intent it produced and returns the started activity's class.
   */
  private static Class<?> opened(Activity settings, int row) {
    settings.findViewById(row).performClick();
    Intent next = AppHost.nextStarted();
    // Each screen opened must also start.
    return AppHost.start(next).getClass();
  }

  @Test
  public void eachRowOpensItsScreenAndHoldingTheUserGuideUnlocksFitterMode() {
    Activity settings = AppHost.start(SettingsActivity.getStartIntent(app));
    View userGuide = settings.findViewById(R.id.userGuide);
    assertTrue(AppHost.waitFor(() -> shadowOf(userGuide).getOnTouchListener() != null, 5000));

    assertEquals(ShutterListActivity.class, opened(settings, R.id.shutterListAction));
    assertEquals(OnboardingActivity.class, opened(settings, R.id.firstStepAction));
    assertEquals(MentionsActivity.class, opened(settings, R.id.mentionsAction));
    assertEquals(CguActivity.class, opened(settings, R.id.cgu));

    // Down then up with no idle between them counts as a short touch and opens the guide as an
    // ACTION_VIEW intent.
    touch(userGuide, MotionEvent.ACTION_DOWN);
    touch(userGuide, MotionEvent.ACTION_UP);
    assertTrue(AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
    Intent guide = AppHost.nextStarted();
    assertEquals(Intent.ACTION_VIEW, guide.getAction());
    assertEquals("http://docs.example/DocsLinks/not_secu_volets_en.pdf", guide.getDataString());

    View fitterRow = settings.findViewById(R.id.fitterModeAction);
    // Two seconds between down and up make a long hold, which shows a dialog whose positive button
    // reveals the fitter-mode row.
    touch(userGuide, MotionEvent.ACTION_DOWN);
    AppHost.idle(2000);
    touch(userGuide, MotionEvent.ACTION_UP);
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    assertEquals(View.VISIBLE, fitterRow.getVisibility());
    assertEquals(FitterActivity.class, opened(settings, R.id.fitterModeAction));

    // The search row also finishes the settings screen.
    assertEquals(SearchActivity.class, opened(settings, R.id.searchAction));
    assertTrue(settings.isFinishing());
  }

  @Test
  public void aCancelledHoldOnTheUserGuideNeitherOpensItNorUnlocksFitterMode() {
    Activity settings = AppHost.start(SettingsActivity.getStartIntent(app));
    View userGuide = settings.findViewById(R.id.userGuide);
    assertTrue(AppHost.waitFor(() -> shadowOf(userGuide).getOnTouchListener() != null, 5000));

    touch(userGuide, MotionEvent.ACTION_DOWN);
    // A parent that takes the gesture cancels it.
    touch(userGuide, MotionEvent.ACTION_CANCEL);
    // Idles longer than the unlocking hold, to show that the cancel ended the hold as well.
    AppHost.idle(2500);

    assertNull(ShadowDialog.getLatestDialog());
    assertNull(AppHost.nextStarted());
    // The pressed state is cleared too.
    assertFalse(userGuide.isPressed());
  }
}
