// The start command's entry: runs the app under Robolectric (the host here) from its launcher, with the
// stand-ins (one shutter in range, weather replacement, geocoder table), and prints the screens it reaches.
// mvn -q test -Dtest=RunApp [-Dlauncher=configurator] [-Dpaired=true]
package com.talmenia.stubs.host;

import android.app.Activity;

import com.talmenia.app.TalmeniaApplication;
import com.talmenia.lib.aero.model.BrandList;
import com.talmenia.lib.aero.model.LatLng;
import com.talmenia.lib.aero.model.LocationItem;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.talmenia.stubs.shutter.FakeShutter;
import com.talmenia.stubs.weather.WeatherStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunApp {
  @Test
  public void run() throws Exception {
    WeatherStandIn weather = WeatherStandIn.start();
    try {
      FakeShutter shutter = new FakeShutter("C0:FF:EE:00:00:01", "1234", "a", "13").putInRange();
      System.out.println("Shutter in range: MAC " + shutter.getMac() + ", code " + shutter.getCode());
      if (Boolean.getBoolean("paired")) {
        // As after pairing: permissions granted, Bluetooth on, the shutter stored and active, located in Lyon.
        FakeShutter.enableBluetooth();
        TalmeniaApplication.get(RuntimeEnvironment.getApplication()).getComponent().bleService()
            .setActiveDevice(new ShutterSettings(shutter.getMac(), shutter.getCode(), "My pool", BrandList.TALMENIA, false,
                new LocationItem("Lyon, France", new LatLng(45.764, 4.8357), true), null))
            .blockingAwait();
      }
      String launcher = System.getProperty("launcher", "splash");
      if (launcher.equals("configurator")) {
        // The fitter's phone: Bluetooth and location on and allowed, so the scan can show the stand-in.
        FakeShutter.enableBluetooth();
      }
      Activity screen = AppHost.start(AppHost.launcher(launcher));
      System.out.println(AppHost.describe(screen));
      Activity reached = AppHost.follow(screen, 1500);
      AppHost.waitFor(() -> false, 3000); // lets the screen take in what the stand-ins answer
      System.out.println(AppHost.describe(reached));
    } finally {
      weather.stop();
    }
  }
}
