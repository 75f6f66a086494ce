/*
 * Walks one factory configuration from end to end. The configurator lists a shutter in range and
 * shows the next code from the stored counter. It sends a factory frame with that code and the
 * chosen brand, then moves the counter on. A keypad pairing afterwards accepts the new code and
 * stores the brand.
 */
package com.talmenia.app.ui.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talmenia.app.R;
import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.injection.component.ApplicationComponent;
import com.talmenia.app.ui.search.keypad.KeypadActivity;
import com.talmenia.app.ui.security.SecurityActivity;
import com.talmenia.lib.aero.model.BrandList;
import com.talmenia.lib.aero.model.INTERACTION_ACTIONS;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.talmenia.stubs.host.AppHost;
import com.talmenia.stubs.shutter.FakeShutter;
import com.talmenia.stubs.shutter.ReceivedFrame;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConfiguratorActivityTest {

  @Test
  @SuppressWarnings("unchecked")
  public void theFactoryFrameGivesTheShutterTheShownCodeAndBrandAndTheCodeMovesOn() {
    ApplicationComponent app = TalmeniaApplication.get(RuntimeEnvironment.getApplication()).getComponent();
    // With 41 stored, the screen is expected to show 0042: one more, padded to four digits.
    app.configuratorService().setCurrentConfiguratorValue(41);
    FakeShutter.enableBluetooth();
    FakeShutter shutter = new FakeShutter("C0:FF:EE:00:00:01", "1234", "a", "13").putInRange();

    Activity screen = AppHost.start(AppHost.launcher("configurator"));
    RecyclerView list = screen.findViewById(R.id.rvShutterList);
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(screen).contains("Cover C0:FF:EE:00:00:01"), 5000));
    // Clicking the first row selects the shutter just put in range and opens its configuration.
    list.getChildAt(0).performClick();
    assertTrue(AppHost.waitFor(() -> screen.findViewById(R.id.configurationContainer).isShown(), 5000));
    assertTrue(AppHost.visibleTexts(screen).contains("0042"));

    Spinner brands = screen.findViewById(R.id.brandsList);
    // Looking up the brand's position in the spinner's adapter keeps the test independent of the
    // order of the brand list.
    brands.setSelection(((ArrayAdapter<BrandList>) brands.getAdapter()).getPosition(BrandList.ESEXPERT));
    screen.findViewById(R.id.action).performClick();
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(screen).contains("0043"), 5000));
    // Exactly one factory frame must reach the shutter. Its key is the shown code and its data the
    // value expected for ESEXPERT. The stored counter then reads 43, and the screen shows 0043.
    List<ReceivedFrame> factory = shutter.getReceivedFrames(INTERACTION_ACTIONS.USINE);
    assertEquals(1, factory.size());
    assertEquals("0042", factory.get(0).key);
    assertEquals("e", factory.get(0).data);
    assertEquals(43, app.configuratorService().getCurrentConfiguratorValue());

    // Pairing now takes the new code and reads the new brand.
    ActivityController<KeypadActivity> keypad = Robolectric.buildActivity(KeypadActivity.class,
        KeypadActivity.getStartIntent(RuntimeEnvironment.getApplication(),
            new ShutterSettings(shutter.getMac(), "", "", null, false, null, null))).setup();
    // The keypad is started for the same MAC with an empty code, so the code comes only from these
    // four digits, one per field. No confirm click is made after the fourth.
    int[] digits = {R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4};
    for (int i = 0; i < 4; i++) {
      ((EditText) keypad.get().findViewById(digits[i])).setText("0042".substring(i, i + 1));
    }
    // Waits up to 10 s for the next activity, which must be the security screen.
    assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
    assertEquals(SecurityActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    // The stored active shutter must carry the brand chosen on the configurator.
    assertEquals(BrandList.ESEXPERT, app.applicationService().getActiveShutter().blockingGet().getBrand());
    // The keypad finished; Android destroys it, which ends its wait for further answers.
    keypad.destroy();
  }
}
