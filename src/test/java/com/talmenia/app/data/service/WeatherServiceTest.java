/*
 * Checks how the weather service caches against a local WeatherStandIn server. A first request
 * fetches and stores the result, and a fresh component reads the stored value without fetching. A
 * forced refresh fetches again. A failing server yields an empty weather, or leaves the cached one
 * in place.
 */
package com.talmenia.app.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.data.models.WeatherApp;
import com.talmenia.app.injection.component.DaggerApplicationComponent;
import com.talmenia.app.injection.module.ApplicationModule;
import com.talmenia.lib.aero.model.LatLng;
import com.talmenia.stubs.weather.WeatherStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
  private static final LatLng MADRID = new LatLng(40.4168, -3.7038);

  @Test
  public void aMissFetchesAndCachesUnderTheKeyAHitReadsTheCacheAForcedRefreshFetchesAgain() throws Exception {
    WeatherStandIn weather = WeatherStandIn.start();
    try {
      TalmeniaApplication app = TalmeniaApplication.get(RuntimeEnvironment.getApplication());
      WeatherApp fetched = app.getComponent().weatherService().refreshWeatherInfos(MADRID, false).blockingGet();
      // The service is expected to report the server's temperature for that latitude, rounded to a
      // whole number and given as a string.
      assertEquals(String.valueOf(Math.round(WeatherStandIn.temperature(40.4168))), fetched.getTemp());
      // The count after one fetch is the baseline. The next check shows that the cache answered
      // without raising it, and the forced refresh adds the same 2 again.
      assertEquals(2, weather.requestCount());

      // A new component, as after a restart: its cache holds nothing in memory and reads the stored value.
      WeatherService restarted = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(app))
          .build().weatherService();
      assertEquals(fetched, restarted.refreshWeatherInfos(MADRID, false).blockingGet());
      assertEquals(2, weather.requestCount());

      restarted.refreshWeatherInfos(MADRID, true).blockingGet();
      assertEquals(4, weather.requestCount());
    } finally {
      weather.stop();
    }
  }

  @Test
  public void aFailedFetchGivesAnEmptyWeather() throws Exception {
    WeatherStandIn weather = WeatherStandIn.start();
    WeatherService service = TalmeniaApplication.get(RuntimeEnvironment.getApplication()).getComponent().weatherService();
    // Stopping the server before the first request leaves nothing cached to fall back on.
    weather.stop();
    assertFalse(service.refreshWeatherInfos(MADRID, false).blockingGet().hasWeather());
  }

  @Test
  public void aFailedRefreshKeepsTheCachedWeather() throws Exception {
    WeatherStandIn weather = WeatherStandIn.start();
    WeatherService service = TalmeniaApplication.get(RuntimeEnvironment.getApplication()).getComponent().weatherService();
    WeatherApp fetched = service.refreshWeatherInfos(MADRID, false).blockingGet();
    weather.stop();

    // With the server gone, both a forced and an unforced request must still return the value
    // fetched earlier.
    assertEquals(fetched, service.refreshWeatherInfos(MADRID, true).blockingGet());
    assertEquals(fetched, service.refreshWeatherInfos(MADRID, false).blockingGet());
  }
}
