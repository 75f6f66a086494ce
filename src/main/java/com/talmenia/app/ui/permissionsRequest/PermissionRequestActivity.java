/*
 * Runs the screen that asks for the runtime permissions needed before shutters can be used, then
 * moves the user on. Pressing the action button asks the presenter for the stored shutter list.
 * The presenter answers through permissionManagement with the shutter count. That method requests
 * fine location below Android 12, or Bluetooth scan and connect from Android 12, using Dexter.
 * Once permission is granted, a count of zero opens the search screen and any other count opens
 * the main screen. A permanent denial turns the button into a shortcut to the app's system
 * settings page. The presenter is attached in onCreate and detached in onDestroy.
 */
package com.talmenia.app.ui.permissionsRequest;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.talmenia.app.R;
import com.talmenia.app.ui.base.BaseActivity;
import com.talmenia.app.ui.main.MainActivity;
import com.talmenia.app.ui.search.SearchActivity;
import com.talmenia.app.utils.BottomSheetDialogKt;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.DialogOnDeniedPermissionListener;

import java.util.List;

import javax.inject.Inject;

public class PermissionRequestActivity extends BaseActivity implements PermissionRequestView {

    @Inject
    PermissionRequestPresenter permissionRequestPresenter;

    Toolbar toolbar;
    Button actionButton;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, PermissionRequestActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions_error);
        // Injection has to run before the click listener can fire and before attachView below,
        // because both use permissionRequestPresenter.
        getActivityComponent().inject(this);

        toolbar = findViewById(R.id.toolbar);
        actionButton = findViewById(R.id.actionButton);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The click only starts an asynchronous check, and the result comes back later through
        // permissionManagement. toggleToError replaces this listener.
        actionButton.setOnClickListener(view -> {
            permissionRequestPresenter.hasActiveDevice();
        });
        permissionRequestPresenter.attachView(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up and Back both open the main screen explicitly and finish, rather than returning to
        // whatever screen was below this one.
        if (item.getItemId() == android.R.id.home) {
            startActivity(MainActivity.getStartIntent(this));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        startActivity(MainActivity.getStartIntent(this));
        finish();
    }

    @Override
    protected void onDestroy() {
        // This pairs with attachView in onCreate.
        permissionRequestPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void permissionManagement(final int deviceCound) {

        // This dialog listener is combined with permissionListener only on the single-permission
        // path. Its OK button switches the screen into settings mode through toggleToError.
        DialogOnDeniedPermissionListener dialogOnDeniedPermissionListener =
                DialogOnDeniedPermissionListener.Builder.withContext(this)
                        .withTitle(R.string.localisationPermissionTitle)
                        .withMessage(R.string.localisationPermissionMessage)
                        .withButtonText(android.R.string.ok, this::toggleToError)
                        .withIcon(R.mipmap.ic_launcher)
                        .build();

        com.karumi.dexter.listener.single.PermissionListener permissionListener = new com.karumi.dexter.listener.single.PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                permissionSuccessNext(deviceCound);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                // A plain denial leaves the button unchanged, so pressing it again repeats the
                // request. Only a permanent denial switches to the settings shortcut.
                if (response.isPermanentlyDenied()) {
                    toggleToError();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // still want to ask user: continuing the token lets the system prompt appear.
                token.continuePermissionRequest();
            }
        };

        // Below Android 12 (S) only fine location is requested. From Android 12 the Bluetooth scan
        // and connect permissions are requested instead, and location is not.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Dexter.withContext(this)
                    .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .withListener(new CompositePermissionListener(permissionListener, dialogOnDeniedPermissionListener))
                    .check();
        } else {
            Dexter.withContext(this)
                    .withPermissions(
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_SCAN
                    ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                permissionSuccessNext(deviceCound);
                            } else if (report.isAnyPermissionPermanentlyDenied()) {
                                toggleToError();
                            } else {
                                // Reaching this branch means at least one permission was denied
                                // but none permanently. The whole request is rerun at once with
                                // the same count, so the user is asked again until they grant both
                                // or deny one permanently.
                                permissionManagement(deviceCound);
                            }
                        }

                        // OK continues the pending system prompt. Cancel abandons it and switches
                        // the button to the settings shortcut.
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // still want to ask user...
                            BottomSheetDialogKt.bottomSheetDialog(
                                    PermissionRequestActivity.this,
                                    getString(R.string.localisationPermissionTitle),
                                    getString(R.string.localisationPermissionMessage),
                                    getString(android.R.string.ok), () -> {
                                        token.continuePermissionRequest();
                                        return null;
                                    },
                                    getString(android.R.string.cancel), () -> {
                                        token.cancelPermissionRequest();
                                        toggleToError();
                                        return null;
                                    },
                                    null
                            ).show();
                        }
                    }).check();
        }
    }

    /**
     * After this call the button no longer asks the presenter for anything. It only opens settings
     * until the activity is created again.
     */
    public void toggleToError() {
        actionButton.setText(R.string.open_settings);
        actionButton.setOnClickListener(view -> openSettings());
    }

    /**
     * For example, deviceCound 0 opens SearchActivity with fromSettings false, and 3 opens
     * MainActivity. In both cases this screen finishes.
     */
    public void permissionSuccessNext(int deviceCound) {
        if (deviceCound == 0) {
            startActivity(SearchActivity.getStartIntent(this, false));
            finish();
        } else {
            startActivity(MainActivity.getStartIntent(this));
            finish();
        }
    }

    @Override
    public void openSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

}
