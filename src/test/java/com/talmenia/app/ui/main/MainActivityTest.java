/*
 * Tests MainActivity on a phone-sized screen. The home tiles depend on capacities and chosen
 * modules, the weather card shows WeatherStandIn values for a stored location and reuses them on
 * reopen, and home routes to a permission request when nothing is stored. The tests also cover the
 * shutter chooser, and the rating prompt's counter and buttons with their analytics events. setUp
 * starts WeatherStandIn, enables bluetooth and keeps the ApplicationService used by store and the
 * rating checks. The eventsBefore field is set by openHomeWithPrompt and read by eventsSince, so
 * each prompt's events are counted apart.
 */
package com.talmenia.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talmenia.app.R;
import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.ui.permissionsRequest.PermissionRequestActivity;
import com.talmenia.app.ui.settings.SettingsActivity;
import com.talmenia.app.ui.shutter.ShutterActivity;
import com.talmenia.app.ui.shutterDetail.ShutterDetailActivity;
import com.talmenia.app.ui.support.SupportActivity;
import com.talmenia.lib.aero.model.CardCapacities;
import com.talmenia.lib.aero.model.LatLng;
import com.talmenia.lib.aero.model.LocationItem;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.talmenia.stubs.host.AppHost;
import com.talmenia.stubs.shutter.FakeShutter;
import com.talmenia.stubs.weather.WeatherStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** On a phone-sized screen, so that a third row of home tiles is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainActivityTest {
  /**
   * The same coordinates are stored with the shutter and used to compute the expected weather
   * texts.
   */
  private static final LocationItem LYON = new LocationItem("Lyon", new LatLng(45.764, 4.8357), true);

  private WeatherStandIn weather;
  private ApplicationService service;

  @Before
  public void setUp() throws Exception {
    weather = WeatherStandIn.start();
    FakeShutter.enableBluetooth();
    service = TalmeniaApplication.get(RuntimeEnvironment.getApplication()).getComponent().applicationService();
  }

  @After
  public void tearDown() throws Exception {
    weather.stop();
  }

  @Test
  public void homeShowsTheShutterTilesByCapacitiesAndTheModulesChosen() {
    // With these capacities only "My cover" is shown; the two modules picked next are appended in
    // the order chosen, and the service's showCamera and showNextPoolPilot flags turn true.
    store("AA:BB:CC:DD:EE:01", "Pool house", LYON, new CardCapacities(true, false, true, false, false, false));
    // Starts from the splash launcher entry and follows it to the home activity within 1500 ms.
    Activity home = AppHost.follow(AppHost.start(AppHost.launcher("splash")), 1500);
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Shutter Pool house"), 5000));
    assertEquals(Arrays.asList("My cover"), tiles(home));

    home.findViewById(R.id.addModule).performClick();
    AppHost.idle(100);
    Dialog chooser = ShadowDialog.getLatestDialog();
    AppHost.tap(chooser.findViewById(R.id.rvModuleList), "Camera");
    AppHost.tap(chooser.findViewById(R.id.rvModuleList), "MyIndygo");
    chooser.findViewById(R.id.btnSave).performClick();
    assertTrue(AppHost.waitFor(() -> tiles(home).size() == 3, 5000));
    assertEquals(Arrays.asList("My cover", "Camera", "MyIndygo"), tiles(home));
    assertTrue(service.showCamera() && service.showNextPoolPilot());

    // Each tile starts its own intent: the cover tile opens ShutterActivity, the module tiles open
    // another package and a store page.
    AppHost.tap(home.findViewById(R.id.rvHome), "My cover");
    assertEquals(ShutterActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    AppHost.tap(home.findViewById(R.id.rvHome), "Camera");
    assertEquals("com.ezviz", AppHost.nextStarted().getPackage());
    AppHost.tap(home.findViewById(R.id.rvHome), "MyIndygo");
    assertEquals("https://play.google.com/store/apps/details?id=fr.solem.connected_pool",
        AppHost.nextStarted().getDataString());
    home.findViewById(R.id.help).performClick();
    assertEquals(SupportActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    home.findViewById(R.id.moreMenu).performClick();
    assertEquals(SettingsActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
  }

  @Test
  public void weatherCardShowsTheStandInsWeatherForTheShutterLocationThenTheCachedOne() {
    store("AA:BB:CC:DD:EE:01", "Pool house", LYON, null);
    Activity home = AppHost.follow(AppHost.start(AppHost.launcher("splash")), 1500);
    // Temperature and UV come from the latitude and wind from the longitude, each rounded as the
    // card shows it.
    List<String> expected = Arrays.asList(
        Math.round(WeatherStandIn.temperature(45.764)) + " °C",
        Math.round(WeatherStandIn.windSpeed(4.8357)) + " m/s",
        "UV " + Math.round(WeatherStandIn.uvIndex(45.764)));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).containsAll(expected), 5000));
    ImageView icon = home.findViewById(R.id.iconAirTemperature);
    assertEquals(R.drawable.weather_cloud, shadowOf(icon.getDrawable()).getCreatedFromResId());
    // The first home makes two requests; the second home shows the same values with the count
    // still 2, so it uses the cached weather.
    assertEquals(2, weather.requestCount());

    Activity again = AppHost.start(MainActivity.getStartIntent(home));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(again).containsAll(expected), 5000));
    assertEquals(2, weather.requestCount());
  }

  @Test
  public void withoutLocationTheWeatherCardLinksToTheShutterDetail() {
    // With a null location the card shows a link instead of weather, which opens the detail screen
    // with the MAC in MAC_BUNDLE and makes no weather request.
    store("AA:BB:CC:DD:EE:01", "Pool house", null, null);
    Activity home = AppHost.start(MainActivity.getStartIntent(RuntimeEnvironment.getApplication()));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Shutter Pool house"), 5000));
    View link = home.findViewById(R.id.noWeatherLocation);
    assertTrue(link.isShown());
    link.performClick();
    Intent detail = AppHost.nextStarted();
    assertEquals(ShutterDetailActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals("AA:BB:CC:DD:EE:01", detail.getStringExtra("MAC_BUNDLE"));
    assertEquals(0, weather.requestCount());
  }

  @Test
  public void homeRoutesToThePermissionRequestWithoutShutterAndActivatesTheFirstOtherwise() {
    // With nothing stored, home starts PermissionRequestActivity and finishes itself.
    Activity empty = AppHost.start(MainActivity.getStartIntent(RuntimeEnvironment.getApplication()));
    AppHost.idle(500);
    assertEquals(PermissionRequestActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    assertTrue(empty.isFinishing());

    store("AA:BB:CC:DD:EE:01", "Pool house", null, null);
    // Storing a shutter does not make it active; opening home activates the first stored one.
    assertFalse(service.hasActiveShutter());
    Activity home = AppHost.start(MainActivity.getStartIntent(RuntimeEnvironment.getApplication()));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Shutter Pool house"), 5000));
    assertEquals("AA:BB:CC:DD:EE:01", service.getActiveShutter().blockingGet().getMac());
  }

  @Test
  public void tappingTheChipListsSeveralShuttersAndTheChoiceBecomesActive() {
    store("AA:BB:CC:DD:EE:01", "Pool house", null, null);
    Activity home = AppHost.start(MainActivity.getStartIntent(RuntimeEnvironment.getApplication()));
    AppHost.idle(500);
    // With a single shutter, tapping the chip opens no dialog.
    home.findViewById(R.id.connectedItem).performClick();
    AppHost.idle(500);
    assertNull(ShadowDialog.getLatestDialog());

    store("AA:BB:CC:DD:EE:02", "Garden", null, null);
    home.findViewById(R.id.connectedItem).performClick();
    // With two stored, the chip opens a two-item MaterialDialog; picking "Garden" makes it the
    // active shutter and the title follows.
    assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog, 5000));
    MaterialDialog list = (MaterialDialog) ShadowDialog.getLatestDialog();
    assertEquals(2, list.getItems().size());
    AppHost.idle(100);
    AppHost.tap(list.getRecyclerView(), "Garden");
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Shutter Garden"), 5000));
    assertEquals("AA:BB:CC:DD:EE:02", service.getActiveShutter().blockingGet().getMac());
  }

  @Test
  public void ratingPromptFollowsTheConnectionCountUntilAnswered() {
    // Four successful connections are not enough and the fifth triggers the prompt; "not now"
    // clears it, and once marked as evaluated it stays off after five more.
    for (int i = 0; i < 4; i++) {
      service.addConnexionSuccessCount();
    }
    assertFalse(service.shouldAskForEvaluation());
    service.addConnexionSuccessCount();
    assertTrue(service.shouldAskForEvaluation());
    service.notNowEvaluation();
    assertFalse(service.shouldAskForEvaluation());
    for (int i = 0; i < 5; i++) {
      service.addConnexionSuccessCount();
    }
    service.markAppAsEvaluated();
    assertFalse(service.shouldAskForEvaluation());
  }

  @Test
  public void ratingNotNowAndNoLogTheirEventsAndAct() {
    store("AA:BB:CC:DD:EE:01", "Pool house", null, null);
    // Five connections bring up the prompt on this home; dismissing it logs the prompt event and
    // then the "not now" event.
    connections(5);
    Dialog prompt = openHomeWithPrompt();
    prompt.findViewById(R.id.btnDismiss).performClick();
    assertEquals(Arrays.asList("ask_for_evaluation", "evaluation_not_now"), eventsSince());
    assertFalse(service.shouldAskForEvaluation());

    // After "not now", five more connections are needed before the prompt shows again.
    connections(5);
    // btnLight logs the negative answer and opens SupportActivity.
    openHomeWithPrompt().findViewById(R.id.btnLight).performClick();
    assertEquals("evaluation_negative", last(eventsSince()));
    assertEquals(SupportActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    assertFalse(service.shouldAskForEvaluation());
  }

  @Test
  public void ratingYesLogsItsEventAndOpensTheStorePage() {
    store("AA:BB:CC:DD:EE:01", "Pool house", null, null);
    connections(5);
    // btnDark logs the positive answer and opens the market URI for the app's own package.
    openHomeWithPrompt().findViewById(R.id.btnDark).performClick();
    assertEquals("evaluation_positive", last(eventsSince()));
    assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
        AppHost.nextStarted().getDataString());
    assertFalse(service.shouldAskForEvaluation());
  }

  /**
   * Set by openHomeWithPrompt and read by eventsSince, so eventsSince counts only events logged
   * since the last prompt was opened.
   */
  private int eventsBefore;

  private Dialog openHomeWithPrompt() {
    eventsBefore = FirebaseAnalytics.getLoggedEvents().size();
    AppHost.start(MainActivity.getStartIntent(RuntimeEnvironment.getApplication()));
    // Waits for a showing dialog that holds btnDismiss, which tells the rating prompt apart from
    // other dialogs.
    assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().isShowing()
        && ShadowDialog.getLatestDialog().findViewById(R.id.btnDismiss) != null, 5000));
    return ShadowDialog.getLatestDialog();
  }

  private List<String> eventsSince() {
    List<String> events = FirebaseAnalytics.getLoggedEvents();
    return events.subList(eventsBefore, events.size());
  }

  private static String last(List<String> list) {
    // Throws when the list is empty.
    return list.get(list.size() - 1);
  }

  private void connections(int count) {
    for (int i = 0; i < count; i++) {
      service.addConnexionSuccessCount();
    }
  }

  private void store(String mac, String name, LocationItem location, CardCapacities capacities) {
    // Every stored shutter gets the key "1234"; blockingGet returns only once it is saved.
    service.addNewShutter(new ShutterSettings(mac, "1234", name, null, false, location, capacities)).blockingGet();
  }

  private static List<String> tiles(Activity home) {
    List<String> labels = new ArrayList<>();
    RecyclerView rv = home.findViewById(R.id.rvHome);
    // Reads only the rows currently attached to the list, so the tiles returned depend on the
    // screen size set for the class.
    for (int i = 0; i < rv.getChildCount(); i++) {
      labels.add(((TextView) rv.getChildAt(i).findViewById(R.id.homeItemLabel)).getText().toString());
    }
    return labels;
  }
}
