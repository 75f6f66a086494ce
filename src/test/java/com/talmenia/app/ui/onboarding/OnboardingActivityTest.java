/*
 * Drives the onboarding screen under Robolectric with three card capability sets and checks how
 * many pages it shows and where its single action button leads. startFor stores an active device
 * with the given capacities, starts the activity and waits for the page dots, so each test begins
 * on a built pager. The application service holds the visited flag: it is still unset after the
 * first click and set once the button opens the main screen.
 */
package com.talmenia.app.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talmenia.app.R;
import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.ui.main.MainActivity;
import com.talmenia.lib.aero.model.CardCapacities;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.talmenia.stubs.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

  /**
   * Fetched again before each test; the service is where the visited flag is read from.
   */
  private TalmeniaApplication app;
  private ApplicationService applicationService;

  @Before
  public void setUp() {
    app = TalmeniaApplication.get(RuntimeEnvironment.getApplication());
    applicationService = app.getComponent().applicationService();
  }

  /**
   * The 5000 ms wait needs at least one dot to appear, so a card with no pages would fail here;
   * that is why the no-page test starts the screen itself.
   */
  private Activity startFor(CardCapacities capacities) {
    app.getComponent().bleService().setActiveDevice(new ShutterSettings("AA:BB:CC:DD:EE:01", "1234", "", null, false,
        null, capacities)).blockingAwait();
    Activity onboarding = AppHost.start(OnboardingActivity.getStartIntent(app));
    LinearLayout dots = onboarding.findViewById(R.id.viewPagerCountDots);
    assertTrue(AppHost.waitFor(() -> dots.getChildCount() > 0, 5000));
    return onboarding;
  }

  @Test
  public void theShutterAndLightPagesLeadToHomeAndTheVisitedFlagIsStored() {
    // With the second and third flags both set there are two pages, and the button reads next
    // until the last page, where it reads continue.
    Activity onboarding = startFor(new CardCapacities(true, true, true, false, false, false));
    Button action = onboarding.findViewById(R.id.btnAction);
    assertEquals(2, ((LinearLayout) onboarding.findViewById(R.id.viewPagerCountDots)).getChildCount());
    assertEquals(app.getString(R.string.next), action.getText().toString());

    action.performClick();
    assertEquals(app.getString(R.string.ob_continue), action.getText().toString());
    // Reaching the last page alone does not store the visited flag.
    assertFalse(applicationService.isOnBoardingAlreadyVisited());

    action.performClick();
    assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    assertTrue(onboarding.isFinishing());
    assertTrue(applicationService.isOnBoardingAlreadyVisited());
  }

  @Test
  public void aCardWithNeitherCoverNorLightHasNoPageAndTheButtonLeadsHome() {
    app.getComponent().bleService().setActiveDevice(new ShutterSettings("AA:BB:CC:DD:EE:01", "1234", "", null, false,
        null, new CardCapacities(true, false, false, false, false, false))).blockingAwait();
    Activity onboarding = AppHost.start(OnboardingActivity.getStartIntent(app));
    // A condition that never holds just lets the app run for 500 ms, since there are no dots to
    // wait for.
    AppHost.waitFor(() -> false, 500);
    assertEquals(0, ((LinearLayout) onboarding.findViewById(R.id.viewPagerCountDots)).getChildCount());

    onboarding.findViewById(R.id.btnAction).performClick();
    assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
  }

  @Test
  public void aLightOnlyCardGetsTheLightPageAlone() {
    Activity onboarding = startFor(new CardCapacities(true, true, false, false, false, false));
    assertEquals(1, ((LinearLayout) onboarding.findViewById(R.id.viewPagerCountDots)).getChildCount());
    // With the third flag off, only the page titled onboardingPage3Title remains.
    assertTrue(AppHost.visibleTexts(onboarding).contains(app.getString(R.string.onboardingPage3Title)));
    assertFalse(AppHost.visibleTexts(onboarding).contains(app.getString(R.string.onboardingPage2Title)));
  }
}
