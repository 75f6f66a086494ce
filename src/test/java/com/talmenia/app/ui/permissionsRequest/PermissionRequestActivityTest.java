/*
 * Checks the permission screen's action button under Robolectric. With Bluetooth on and a shutter
 * stored, the button leads straight to the main screen. After a permanent denial it becomes a
 * shortcut to the app's system settings page. The denial is played out on the Dexter activity the
 * button starts: the test feeds it denied results for every permission it asked for and then reads
 * the first screen's button again.
 */
package com.talmenia.app.ui.permissionsRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Button;

import com.karumi.dexter.DexterActivity;
import com.talmenia.app.R;
import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.ui.main.MainActivity;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.talmenia.stubs.host.AppHost;
import com.talmenia.stubs.shutter.FakeShutter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest {

  /**
   * Fails unless some activity is started within 5 s, then hands back the next started intent
   * through AppHost.nextStarted.
   */
  private static Intent started() {
    assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
    return AppHost.nextStarted();
  }

  @Test
  public void onceGrantedAStoredShutterLeadsHome() {
    // Bluetooth on plus one stored shutter is the state in which the click must lead to
    // MainActivity.
    FakeShutter.enableBluetooth();
    TalmeniaApplication.get(RuntimeEnvironment.getApplication()).getComponent().applicationService()
        .addNewShutter(new ShutterSettings("C0:FF:EE:00:00:01", "1234", "Pool", null, false, null, null)).blockingGet();
    Activity screen = AppHost.start(PermissionRequestActivity.getStartIntent(RuntimeEnvironment.getApplication()));
    screen.findViewById(R.id.actionButton).performClick();
    assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
  }

  @Test
  public void aPermanentDenialTurnsTheButtonIntoOpenSettings() {
    Activity screen = AppHost.start(PermissionRequestActivity.getStartIntent(RuntimeEnvironment.getApplication()));
    Button button = screen.findViewById(R.id.actionButton);
    button.performClick();

    // Dexter asks the system from its own screen; the user denies there (no rationale: a permanent denial).
    Activity dexter = AppHost.start(started());
    assertEquals(DexterActivity.class, dexter.getClass());
    ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
    // One PERMISSION_DENIED per requested permission, so the results array matches the request in
    // length.
    int[] denied = new int[request.requestedPermissions.length];
    Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
    dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
    // Lets the denial reach the first screen before its button text is read.
    AppHost.idle(500);

    assertEquals("Open settings", button.getText().toString());
    button.performClick();
    Intent settings = AppHost.nextStarted();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    // The settings intent targets this app's own package through a package: URI.
    assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), settings.getDataString());
  }
}
