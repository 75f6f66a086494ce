// The start command's entry: runs the app under Robolectric (the host here) from its launcher, with the
// stand-ins (shutter in range, weather replacement, geocoder table), and prints the screen it reaches.
// mvn -q test -Dtest=RunApp [-Dlauncher=configurator]
package com.talmenia.stubs.host;

import android.app.Activity;

import com.talmenia.stubs.weather.WeatherStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunApp {
  @Test
  public void run() throws Exception {
    WeatherStandIn weather = WeatherStandIn.start();
    try {
      String launcher = System.getProperty("launcher", "splash");
      Activity first = AppHost.start(AppHost.launcher(launcher));
      System.out.println(AppHost.describe(first));
      Activity reached = AppHost.follow(first, 1500);
      System.out.println(AppHost.describe(reached));
    } finally {
      weather.stop();
    }
  }
}
