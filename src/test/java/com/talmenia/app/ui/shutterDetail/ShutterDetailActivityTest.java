/*
 * Drives the shutter list and detail screens under Robolectric against a shutter stored before
 * each test. pairShutter grants Bluetooth and location permissions and makes MAC, with code 1234
 * and an empty name, the active device. openDetailFromList starts the list, clicks a row, builds
 * the detail activity from the intent the click recorded, and waits for its save action. One test
 * renames the shutter and picks a place, then checks storage and the home screen; the other
 * forgets the active one of two shutters.
 */
package com.talmenia.app.ui.shutterDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmenia.app.R;
import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.ui.main.MainActivity;
import com.talmenia.app.ui.shutterList.ShutterListActivity;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.talmenia.stubs.host.AppHost;
import com.talmenia.stubs.weather.WeatherStandIn;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShutterDetailActivityTest {
  private static final String MAC = "AA:BB:CC:DD:EE:01";
  /**
   * Only the forget test stores this shutter, which makes it active; after forgetting it, MAC is
   * again the single stored shutter.
   */
  private static final String OTHER_MAC = "AA:BB:CC:DD:EE:02";

  private TalmeniaApplication app;
  private ApplicationService applicationService;

  @Before
  public void pairShutter() {
    app = TalmeniaApplication.get(RuntimeEnvironment.getApplication());
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.ACCESS_FINE_LOCATION);
    app.getComponent().bleService().setActiveDevice(new ShutterSettings(MAC, "1234", "", null, false, null, null))
        .blockingAwait();
    applicationService = app.getComponent().applicationService();
  }

  /** Opens the list from its intent and taps the row showing the given text. */
  private Activity openDetailFromList(String rowText) {
    Activity list = AppHost.start(ShutterListActivity.getStartIntent(app));
    // waitFor idles the main looper until the row is shown, for up to five seconds, so a missing
    // row fails here and not at the click.
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(list).contains(rowText), 5000));
    RecyclerView rows = list.findViewById(R.id.rvShutterList);
    // Each row view is taken to be a TextView, and every row with exactly this text is clicked.
    for (int i = 0; i < rows.getChildCount(); i++) {
      if (((TextView) rows.getChildAt(i)).getText().toString().equals(rowText)) {
        rows.getChildAt(i).performClick();
      }
    }
    // The click only records the start request; building the activity from that intent uses the
    // extras the list put in.
    Intent next = AppHost.nextStarted();
    assertEquals(ShutterDetailActivity.class.getName(), next.getComponent().getClassName());
    Activity detail = AppHost.start(next);
    assertTrue(AppHost.waitFor(() -> detail.findViewById(R.id.saveAction).isEnabled(), 5000));
    return detail;
  }

  @Test
  public void aShutterIsRenamedLocatedByNameAndSavedThenHomeShowsItsWeather() throws Exception {
    WeatherStandIn weather = WeatherStandIn.start();
    try {
      // The empty name shows as the default label followed by " 1".
      Activity detail = openDetailFromList(app.getString(R.string.my_shutter) + " 1");
      EditText name = detail.findViewById(R.id.name);
      // The key prefix stays: a name without it is put back to the bare prefix.
      name.setText("Pool house");
      assertEquals("1234 ", name.getText().toString());
      // Appending after the kept prefix gives "1234 Pool house", the name expected once saved.
      name.append("Pool house");
      ((EditText) detail.findViewById(R.id.locationInput)).setText("Mont");
      RecyclerView places = detail.findViewById(R.id.RVLocationResults);
      assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(detail).contains("Montpellier, France"), 5000));
      places.findViewHolderForAdapterPosition(0).itemView.performClick();
      detail.findViewById(R.id.saveAction).performClick();
      assertTrue(AppHost.waitFor(detail::isFinishing, 5000));
      assertTrue(weather.requestCount() > 0);

      ShutterSettings stored = applicationService.getShutterForMac(MAC).blockingGet();
      assertEquals("1234 Pool house", stored.getName());
      assertEquals("Montpellier, France", stored.getWeatherLocation().getTitle());

      Activity home = AppHost.start(MainActivity.getStartIntent(app));
      String temperature = app.getString(R.string.temperature,
          String.valueOf(Math.round(WeatherStandIn.temperature(stored.getWeatherLocation().getLatLng().getLat()))));
      assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains(temperature), 5000));
    } finally {
      weather.stop();
    }
  }

  @Test
  public void forgettingTheActiveShutterRemovesItAndMakesTheOtherActive() {
    // Setting a second device makes OTHER_MAC active, so the forget below removes the active
    // shutter.
    app.getComponent().bleService().setActiveDevice(new ShutterSettings(OTHER_MAC, "5678", "5678 Garden", null, false,
        null, null)).blockingAwait();
    Activity detail = openDetailFromList("5678 Garden");

    detail.findViewById(R.id.forgetAction).performClick();
    // Forget asks for confirmation in a dialog, and btnDark is the button that goes ahead.
    ShadowDialog.getLatestDialog().findViewById(R.id.btnDark).performClick();

    assertTrue(AppHost.waitFor(detail::isFinishing, 5000));
    assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    assertEquals(Collections.singleton(MAC), applicationService.getShutters().blockingGet().keySet());
    assertEquals(MAC, applicationService.getActiveShutter().blockingGet().getMac());
  }
}
