/*
 * Scans for nearby shutters and lets the user choose one before moving on to key entry. On
 * creation it checks location services and then Bluetooth, prompting the user to enable whichever
 * is off, and only then asks the presenter to scan. The presenter reports back through the
 * SearchView callbacks. The single button either toggles the scan or, once something has been
 * found, selects the device. Choosing a device stops the scan, opens the keypad with the selected
 * shutter settings, and finishes this screen. The display stays on while the screen is shown.
 */
package com.talmenia.app.ui.search;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talmenia.app.R;
import com.talmenia.app.ui.base.BaseActivity;
import com.talmenia.app.ui.main.MainActivity;
import com.talmenia.app.ui.search.keypad.KeypadActivity;
import com.talmenia.app.ui.settings.SettingsActivity;
import com.talmenia.app.ui.support.SupportActivity;
import com.talmenia.app.utils.BottomSheetDialogKt;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import javax.inject.Inject;

public class SearchActivity extends BaseActivity implements SearchView {

    /**
     * Intent extra key read by the Up handler to decide whether to return to settings or to the
     * main screen.
     */
    private static final String FROM_SETTINGS_BUNDLE = "FROM_SETTINGS_BUNDLE";
    @Inject
    SearchPresenter searchPresenter;

    /**
     * Request code that matches the Bluetooth enable result in onActivityResult.
     */
    private final static int REQUEST_ENABLE_BT = 1000;
    /**
     * dialogLocalisation stays null until enableLocalisation first runs. It is kept so a new sheet
     * can replace the old one and so onDestroy can dismiss it.
     */
    @Nullable
    BottomSheetDialog dialogLocalisation;

    Button doScan;
    TextView deviceCount;
    TextView deviceCountDescription;
    ProgressBar progressBar;
    Toolbar toolbar;

    public static Intent getStartIntent(final Context context, Boolean fromSettings) {
        final Intent i = new Intent(context, SearchActivity.class);
        i.putExtra(FROM_SETTINGS_BUNDLE, fromSettings);
        return i;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_shutter);
        getActivityComponent().inject(this);

        doScan = findViewById(R.id.doScan);
        deviceCount = findViewById(R.id.deviceCount);
        deviceCountDescription = findViewById(R.id.deviceCountDescription);
        progressBar = findViewById(R.id.progressBar);

        doScan.setOnClickListener(view -> doScan());

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.search_shutter_title);
        }

        // The view must be attached before startScan, because scanning calls back into it straight
        // away through setCount and scanInProgress.
        searchPresenter.attachView(this);
        startScan();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Location is checked before Bluetooth. If location is off, only the dialog is shown and no
     * scan starts. onResume does not repeat this check, so scanning then waits for the button.
     */
    private void startScan() {
        if (!locationServiceEnabled()) {
            enableLocalisation();
        } else if (isBluetoothEnabled()) {
            doScan();
        } else {
            enableBluetooth();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK starts a scan. If the user refuses to enable Bluetooth, the screen stays
        // idle.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (Activity.RESULT_OK == resultCode) doScan();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Bundle bundle = getIntent().getExtras();
            // The Up target is settings only when the activity was started with fromSettings true.
            // A missing extra counts as false.
            if (bundle != null && bundle.getBoolean(FROM_SETTINGS_BUNDLE, false)) {
                startActivity(SettingsActivity.getStartIntent(this));
                finish();
            } else {
                startActivity(MainActivity.getStartIntent(this));
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so the sheet does not outlive the activity's window.
        searchPresenter.stopScan();
        searchPresenter.detachView();
        if (dialogLocalisation != null) {
            dialogLocalisation.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void doScan() {
        if (searchPresenter.hasFoundDevice()) {
            searchPresenter.selectDevice();
            searchPresenter.stopScan();
        } else {
            searchPresenter.toggleScan();
        }
    }

    @Override
    public void scanInProgress() {
        doScan.setText(R.string.stop_scan);
        // The button is hidden while a scan runs. setLoading(0) shows the spinner in place of the
        // count.
        doScan.setVisibility(View.GONE);
        deviceCountDescription.setText(R.string.search_in_progress);
        setLoading(0);
    }

    @Override
    public void scanStop() {
        doScan.setText(R.string.do_scan);
        doScan.setVisibility(View.VISIBLE);
        // Any non-zero value hides the spinner. -1 is used so the count becomes visible again
        // without implying any devices were found.
        setLoading(-1);
    }

    @Override
    public void setCount(int deviceNumber) {
        deviceCount.setText(String.valueOf(deviceNumber));

        if (deviceNumber == 1) {
            doScan.setText(R.string.next);
        } else if (deviceNumber > 1) {
            doScan.setText(R.string.choose_shutter);
        }

        if (deviceNumber >= 1) {
            deviceCountDescription.setText(getResources().getQuantityString(R.plurals.shutter_found, deviceNumber));
        } else {
            deviceCountDescription.setText("");
        }

        if (deviceNumber >= 1) {
            doScan.setVisibility(View.VISIBLE);
        } else {
            doScan.setVisibility(View.GONE);
        }

        setLoading(deviceNumber);
    }

    private void setLoading(final int deviceNumber) {
        // Only exactly 0 shows the spinner. Every other value shows the count.
        if (deviceNumber == 0) {
            progressBar.setVisibility(View.VISIBLE);
            deviceCount.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            deviceCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void deviceSelection(List<ShutterSettings> deviceList) {
        // An empty list shows nothing. Picking an entry saves that shutter and goes straight on to
        // key entry.
        if (!deviceList.isEmpty()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.multiDevice_title)
                    .items(deviceList)
                    .itemsCallback((dialog, itemView, position, text) -> {
                        searchPresenter.saveShutterSettings(deviceList.get(position));
                        requestDeviceKey();
                    }).show();
        }
    }

    @Override
    public void showError() {
        BottomSheetDialogKt.bottomSheetDialog(
                this,
                getString(R.string.warning),
                getString(R.string.support_dialog_body),
                getString(R.string.support_dialog_retry),
                () -> {
                    searchPresenter.startScan();
                    return null;
                },
                getString(R.string.support_dialog_contact_support),
                () -> {
                    startActivities(
                            new Intent[]{
                                    SearchActivity.getStartIntent(this, false),
                                    SupportActivity.Companion.getStartIntent(this, true)
                            }
                    );
                    finish();
                    return null;
                },
                () -> {
                    finish();
                    return null;
                }
        ).show();
    }

    @Override
    public void requestDeviceKey() {
        // The scan is stopped and this screen finished, so going back from the keypad does not
        // return to a running search.
        searchPresenter.stopScan();
        startActivity(KeypadActivity.getStartIntent(this, searchPresenter.getSelectedShutterSettings()));
        overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
        finish();
    }

    private boolean isBluetoothEnabled() {
        // A missing adapter, a disabled adapter and any thrown exception all count as Bluetooth
        // being off.
        boolean enable = false;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                enable = true;
            }
        } catch (Exception e) {
            enable = false;
        }

        return enable;
    }

    private void enableBluetooth() {
        // Failures to launch the request are swallowed. No result then arrives, so no scan starts.
        try {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } catch (Exception ignored) {
        }
    }

    public void enableLocalisation() {
        try {
            // Any earlier sheet is dismissed first so that only one is shown. Only its enable
            // button has an action, which opens the system location settings.
            if (dialogLocalisation != null) {
                dialogLocalisation.dismiss();
            }
        } catch (Exception e) {
        }

        dialogLocalisation = BottomSheetDialogKt.bottomSheetDialog(
                this,
                getString(R.string.localisationPermissionTitle),
                getString(R.string.localisationPermissionMessage),
                getString(R.string.enable), () -> {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    return null;
                }, null, null, null);

        dialogLocalisation.show();
    }

    @SuppressWarnings("deprecation")
    private boolean locationServiceEnabled() {

        // From Android 9 (P) LocationManager.isLocationEnabled is used. Earlier versions read the
        // secure LOCATION_MODE setting, and a missing value counts as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            return locationManager != null && locationManager.isLocationEnabled();
        } else {
            int mode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            return mode != Settings.Secure.LOCATION_MODE_OFF;
        }
    }
}
