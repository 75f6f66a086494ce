/*
 * Drives the app from its splash launcher and checks which screen the first-run routing ends on.
 * With nothing granted it ends on the permission request. Once permissions are granted and a
 * shutter is stored, it ends on home, showing that shutter's name.
 */
package com.talmenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.talmenia.app.ui.main.MainActivity;
import com.talmenia.app.ui.permissionsRequest.PermissionRequestActivity;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.talmenia.stubs.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void firstRunGoesFromTheLauncherToThePermissionRequest() {
    // The 1500 ms given to follow is longer than the splash presenter's 1000 ms timer, so the
    // chain has moved past the splash by then.
    Activity reached = AppHost.follow(AppHost.start(AppHost.launcher("splash")), 1500);
    assertEquals(PermissionRequestActivity.class, reached.getClass());
  }

  @Test
  public void aStoredShutterIsShownOnHome() {
    TalmeniaApplication app = TalmeniaApplication.get(RuntimeEnvironment.getApplication());
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.ACCESS_FINE_LOCATION);
    // blockingGet ensures the shutter is stored before the launcher starts.
    app.getComponent().applicationService().addNewShutter(new ShutterSettings("AA:BB:CC:DD:EE:01", "1234", "Pool house",
        null, false, null, null)).blockingGet();

    Activity reached = AppHost.follow(AppHost.start(AppHost.launcher("splash")), 1500);

    assertEquals(MainActivity.class, reached.getClass());
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(reached).contains("Shutter Pool house"), 5000));
  }
}
