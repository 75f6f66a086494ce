/*
 * Runs the home screen. On each resume it checks the runtime permission and then asks
 * MainPresenter for the active shutter, and the presenter calls back setupUI to rebuild the tile
 * grid, the weather widget and the shutter label. Tiles and menu buttons open other screens. Those
 * that need Bluetooth or location first pass enable checks, which may open system settings or a
 * Bluetooth enable prompt whose result comes back through onActivityResult. homeItems is shared
 * with the grid adapter, so it is cleared and refilled in place. The presenter is attached in
 * onCreate right after injection and detached in onDestroy.
 */
package com.talmenia.app.ui.main;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talmenia.app.R;
import com.talmenia.app.components.ChipState;
import com.talmenia.app.components.WeatherItem;
import com.talmenia.app.data.models.WeatherApp;
import com.talmenia.app.ui.base.BaseActivity;
import com.talmenia.app.ui.lamp.LampActivity;
import com.talmenia.app.ui.main.adapter.HomeAdapter;
import com.talmenia.app.ui.main.adapter.HomeItem;
import com.talmenia.app.ui.main.adapter.ModuleAdapter;
import com.talmenia.app.ui.main.adapter.ModuleItem;
import com.talmenia.app.ui.main.adapter.ModuleType;
import com.talmenia.app.ui.permissionsRequest.PermissionRequestActivity;
import com.talmenia.app.ui.search.SearchActivity;
import com.talmenia.app.ui.settings.SettingsActivity;
import com.talmenia.app.ui.shutter.ShutterActivity;
import com.talmenia.app.ui.shutterDetail.ShutterDetailActivity;
import com.talmenia.app.ui.support.SupportActivity;
import com.talmenia.app.utils.BottomSheetDialogKt;
import com.talmenia.lib.aero.model.ShutterList;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class MainActivity extends BaseActivity implements MainView {

    /**
     * Backing list given once to HomeAdapter in onCreate. setupUI changes this same instance, so
     * assigning a new list here would leave the grid showing the old one.
     */
    private List<HomeItem> homeItems = new ArrayList<>();
    @Inject MainPresenter mainPresenter;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    RecyclerView rvHome;
    TextView homeTitle;
    ChipState connectedItem;
    WeatherItem weatherItem;
    Button addModule;
    View moreMenu;
    View help;

    /**
     * Kept so that a later enableLocalisation call can dismiss the previous sheet before showing a
     * new one, instead of stacking sheets.
     */
    BottomSheetDialog dialogLocalisation;

    /**
     * Request code that ties the Bluetooth enable prompt to its result in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1000;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Injection must come before attachView, because mainPresenter is null until the component
        // fills it.
        getActivityComponent().inject(this);
        mainPresenter.attachView(this);

        rvHome = findViewById(R.id.rvHome);
        connectedItem = findViewById(R.id.connectedItem);
        help = findViewById(R.id.help);
        homeTitle = findViewById(R.id.homeTitle);
        moreMenu = findViewById(R.id.moreMenu);
        weatherItem = findViewById(R.id.weather);
        addModule = findViewById(R.id.addModule);

        // Two columns; with three tiles, for example, the third sits alone on a second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvHome.setLayoutManager(gridLayoutManager);
        // The adapter gets the homeItems reference while it is still empty, so tiles appear only
        // after setupUI fills it.
        rvHome.setAdapter(new HomeAdapter(homeItems));

        // Needs the views found above, because it sets listeners on them.
        registerMenu();
    }

    @Override protected void onResume() {
        super.onResume();
        // check if aero is already paired
        if (hasPermissions()) {
            mainPresenter.hasActiveDevice();
        } else {
            // Without the permission, control passes to the permission screen, and this activity
            // is finished.
            startPermissionRequest();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a granted Bluetooth request continues the flow. A refusal, or any other request
        // code, is ignored here.
        if (requestCode == REQUEST_ENABLE_BT && RESULT_OK == resultCode) {
            // Checks Bluetooth and location again instead of trusting the result code, then starts
            // watching the Bluetooth state.
            startSearchIfNoActiveDevice();
        }
    }

    @Override protected void onDestroy() {
        // Detached before super.onDestroy so the presenter stops holding this view as the activity
        // goes away.
        mainPresenter.detachView();
        super.onDestroy();
    }

    private void registerMenu() {
        help.setOnClickListener(
                v -> startActivity(SupportActivity.Companion.getStartIntent(MainActivity.this, true))
        );
        connectedItem.setOnClickListener(v -> {
            // The presenter loads every shutter and calls displayShutterSelection, which shows a
            // chooser only when there are at least two.
            mainPresenter.getDeviceList();
        });
        moreMenu.setOnClickListener(v -> {
            startSettingsActivity();
        });
    }

    @Override
    public void startLampActivity() {
        // Bluetooth is checked first, then location. Each missing prerequisite shows its own
        // prompt and the lamp screen is not opened in that pass, so the user must tap the tile
        // again.
        if (isBluetoothEnabled()) {
            if (locationServiceEnabled()) {
                startActivity(LampActivity.getStartIntent(this));
            } else {
                enableLocalisation();
            }
        } else {
            enableBt();
        }
    }

    public void startCameraDeepLink() {
        // Tries the camera app through its own URI scheme. setPackage limits the intent to that
        // one package.
        Uri cameraUri = Uri.parse("myapp://com.ezviz/openwith");
        Intent intent = new Intent(Intent.ACTION_VIEW, cameraUri);
        intent.setPackage("com.ezviz");
        // If that package is not installed, startActivity throws and the app's store page opens
        // instead.
        try {
            this.startActivity(intent);
        } catch (Exception e) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ezviz")));
        }
    }

    /**
     * Start the app corresponding to a package
     *
     * @param packageName Package of the app
     */
    public void startIntentForPackage(String packageName) {
        // Get the app to start
        Intent devicesIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (devicesIntent != null) {
            // Start the app if it exists
            this.startActivity(devicesIntent);
        } else {
            // The app is not already installed, launch the google play store instead
            String webPackage = "https://play.google.com/store/apps/details?id=" + packageName;
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPackage)));
        }
    }

    @Override public void startSettingsActivity() {
        startActivity(SettingsActivity.getStartIntent(this));
    }

    @Override public void displayActiveShutter(ShutterSettings settings) {
        // Shows the active shutter's name when it has one, otherwise a prompt to choose a shutter.
        if (settings.hasName()) {
            connectedItem.setLabel(getString(R.string.selected_information, settings.getName()));
        } else {
            connectedItem.setLabel(getText(R.string.choose_shutter).toString());
        }
    }

    @Override public void displayShutterSelection(ShutterList list) {
        Collection<ShutterSettings> devices = list.values();
        // With zero or one shutter nothing is shown, since there is nothing to choose between.
        if (devices.size() < 2) return;

        new MaterialDialog.Builder(this)
                .title(R.string.multiDevice_title)
                .items(devices)
                .itemsCallback((dialog, itemView, position, text) -> {
                    // The clicked position is mapped back through toArray on the same collection
                    // the dialog listed, so this relies on values() keeping the same iteration
                    // order both times.
                    ShutterSettings selected = (ShutterSettings) devices.toArray()[position];
                    Timber.d("User select => %s", selected);
                    // The presenter makes this shutter active and then rebuilds the whole UI
                    // through getActiveDevice.
                    mainPresenter.chooseDevice(selected);
                })
                .show();
    }

    @Override public void startSearchActivity() {
        startActivity(SearchActivity.getStartIntent(this , false));
    }

    @Override
    public void canShutterSelection(Boolean canSelect) {
        // Only true triggers a refresh of the label; false does nothing.
        if (canSelect) {
            mainPresenter.triggerDisplayActiveShutter();
        }
    }

    @Override
    public void enableLocalisation() {
        try {
            // Any earlier sheet is dismissed first. A failure while dismissing is swallowed so the
            // new sheet still shows.
            if (dialogLocalisation != null) {
                dialogLocalisation.dismiss();
            }
        } catch (Exception ignored) {
        }
        dialogLocalisation = BottomSheetDialogKt.bottomSheetDialog(this, getString(R.string.localisationPermissionTitle),
                getString(R.string.localisationPermissionMessage), getString(R.string.enable),
                () -> {
                    Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(locationSettingsIntent);
                    return null;
                },
                null, null, null
        );
        dialogLocalisation.show();
    }

    @Override
    public void setupUI(ShutterSettings shutter, Boolean showCamera, Boolean showSterilorXP, Boolean showNextPoolPilot) {

        // The listener captures this call's flags, so the chooser opens with the states passed to
        // the latest setupUI.
        addModule.setOnClickListener(view -> {
            showModuleChooser(showCamera, showSterilorXP, showNextPoolPilot);
        });
        // The alternate button text is used only when both camera and pool modules are on; any
        // other combination uses the default text.
        if (showCamera && showNextPoolPilot) {
            addModule.setText(R.string.home_add_more_icon_text_alt);
        } else {
            addModule.setText(R.string.home_add_more_icon_text);
        }

        // Cleared in place so the adapter, which holds this same list, sees only the new tiles.
        // Tiles are then added in a fixed order: cover, light, camera, pool.
        homeItems.clear();

        // Runs on every rebuild, so with location off the prompt appears each time setupUI is
        // called.
        if (!locationServiceEnabled()) {
            enableLocalisation();
        }

        // This sets only the widget's mode. The weather data arrives separately through
        // displayWeather.
        if (shutter.getWeatherLocation() != null) {
            weatherItem.setUiState(true);
        } else {
            weatherItem.setUiState(false);
        }

        if (shutter.hasShutter()) {
            // The cover icon comes from the current theme's homeCoverIcon attribute, so it can
            // differ per theme; 0 is the fallback id when the attribute is unset.
            TypedArray ta = getTheme()
                    .obtainStyledAttributes(new int[]{R.attr.homeCoverIcon});
            homeItems.add(
                    new HomeItem(getString(R.string.home_cover_icon_text), ta.getResourceId(0, 0), false, () -> {
                        // Unlike the light tile, this path checks only Bluetooth, not location.
                        startShutterActivity(shutter.isImmeo());
                        return null;
                    })
            );
            // The resource id was already read into the tile, so the TypedArray can be released
            // here.
            ta.recycle();
        }

        if (shutter.hasLight()) {
            homeItems.add(
                    new HomeItem(getString(R.string.home_light_icon_text), R.drawable.home_light_icon, false, () -> {
                        startLampActivity();
                        return null;
                    })
            );
        }

        if (showCamera) {
            homeItems.add(
                    new HomeItem(getString(R.string.home_camera_icon_text), R.drawable.home_camera_icon, false, () -> {
                        startCameraDeepLink();
                        return null;
                    })
            );
        }

        if (showNextPoolPilot) {
            homeItems.add(
                    new HomeItem(getString(R.string.home_my_indygo_icon_text), R.drawable.home_module_myindygo, false, () -> {
                        startIntentForPackage("fr.solem.connected_pool");
                        return null;
                    })
            );
        }

        // With no weather location set, the widget's action opens the detail screen for this
        // shutter's MAC.
        weatherItem.setNoWeatherLocationAction(() -> {
            startActivity(ShutterDetailActivity.getStartIntent(MainActivity.this, shutter.getMac()));
            return null;
        });

        if (rvHome.getAdapter() != null) {
            // A full refresh, because the list was cleared and rebuilt rather than edited item by
            // item.
            rvHome.getAdapter().notifyDataSetChanged();
        }

        displayActiveShutter(shutter);

        refreshThemeIfNeeded();

        // Ends each rebuild by letting the presenter decide whether to show the rating prompt, so
        // the prompt can appear after any setup.
        mainPresenter.shouldAskForEvaluation();
    }

    @Override
    public void displayWeather(WeatherApp weather) {
        weatherItem.setWeather(weather);
    }

    @Override
    public void noWeather() {
        weatherItem.setUiState(false);
    }

    @Override
    public void startPermissionRequest() {
        startActivity(PermissionRequestActivity.getStartIntent(this));
        // finish removes this screen from the back stack, so going back from the permission screen
        // does not return here.
        finish();
    }

    @Override
    public void askForEvaluation() {
        // Each of the three buttons logs its own event. Positive and negative both end in
        // saveEvaluationDone, while "not now" only defers.
        FirebaseAnalytics.getInstance(this).logEvent("ask_for_evaluation", null);
        BottomSheetDialogKt.bottomSheetDialogDismissable(this, getString(R.string.evaluation_title),
                getString(R.string.evaluation_message), getString(R.string.evaluation_positive),
                () -> {
                    mainPresenter.saveEvaluationDone(true);
                    FirebaseAnalytics.getInstance(this).logEvent("evaluation_positive", null);
                    return null;
                },
                getString(R.string.evaluation_negative),
                () -> {
                    FirebaseAnalytics.getInstance(this).logEvent("evaluation_negative", null);
                    mainPresenter.saveEvaluationDone(false);
                    return null;
                }, getString(R.string.evaluation_not_now),
                () -> {
                    FirebaseAnalytics.getInstance(this).logEvent("evaluation_not_now", null);
                    mainPresenter.notNowEvaluation();
                    return null;
                }).show();
    }
    @Override
    public void continueEvaluation(Boolean positive) {
        // Positive opens this app's own store listing through a market URI built from
        // getPackageName(); negative opens the support screen.
        if (positive) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } else {
            startActivity(SupportActivity.Companion.getStartIntent(MainActivity.this, false));
        }
    }

    /**
     * Builds a one-off bottom sheet with two toggle rows. States change only in the local list
     * until Save sends them to the presenter; Cancel drops them.
     */
    void showModuleChooser(Boolean showCamera, Boolean showSterilorXP, Boolean showNextPoolPilot) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_module_chooser);

        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // Clears the sheet container's default background so that only the layout's own
            // drawing shows.
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }

        ArrayList<ModuleItem> modules = new ArrayList<>();
        // The adapter holds the same list that is filled below, so the items added afterwards are
        // shown.
        ModuleAdapter adapter = new ModuleAdapter(modules);

        modules.add(
                new ModuleItem(ModuleType.CAMERA, getString(R.string.home_camera_icon_text),
                        showCamera, () -> {
                    // The toggle callbacks use fixed indexes 0 and 1, so the rows must stay in
                    // this add order. toggleState returns the ModuleItem that replaces the old
                    // one.
                    modules.set(0, modules.get(0).toggleState());
                    adapter.notifyItemChanged(0);
                    return null;
                })
        );

        modules.add(
                new ModuleItem(ModuleType.NEXTPOOL, getString(R.string.home_my_indygo_icon_text),
                        showNextPoolPilot, () -> {
                    modules.set(1, modules.get(1).toggleState());
                    adapter.notifyItemChanged(1);
                    return null;
                })
        );

        RecyclerView rv = dialog.findViewById(R.id.rvModuleList);
        if (rv != null) {
            rv.setLayoutManager(new LinearLayoutManager(this));
            rv.setAdapter(adapter);
        }

        Button saveButton = dialog.findViewById(R.id.btnSave);
        if (saveButton != null) {
            saveButton.setOnClickListener(view -> {
                // The presenter saves each row's state and then reloads the active device, so
                // setupUI rebuilds the tiles with the new flags.
                mainPresenter.saveModuleChooserState(modules);
                dialog.dismiss();
            });
        }

        Button cancelButton = dialog.findViewById(R.id.btnCancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(view -> {
                dialog.dismiss();
            });
        }

        dialog.show();
    }

    private boolean hasPermissions() {
        // Below Android 12 (S) the check is fine location; from S on it is BLUETOOTH_CONNECT, a
        // permission that exists only from that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat
                    .checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void enableBt() {
        // No adapter, or an enable request that cannot be started, falls back to the permission
        // screen, which also finishes this activity.
        if (isBtAvailable()) {
            try {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The user's answer comes back through onActivityResult under REQUEST_ENABLE_BT.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } catch (Exception e) {
                startPermissionRequest();
            }
        } else {
            startPermissionRequest();
        }
    }

    private void startSearchIfNoActiveDevice() {
        if (isBluetoothEnabled()) {
            if (locationServiceEnabled()) {
                // Uses the same order of checks as startLampActivity, but ends by watching the
                // Bluetooth state instead of opening a screen.
                mainPresenter.watchForBtState();
            } else {
                enableLocalisation();
            }
        } else {
            enableBt();
        }
    }

    private boolean locationServiceEnabled() {
        // From API 28 (P), LocationManager.isLocationEnabled is used. Older versions read the
        // secure LOCATION_MODE setting, where a missing value counts as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            return lm != null && lm.isLocationEnabled();

        } else {
            return Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
                    != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    private boolean isBluetoothEnabled() {
        try {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            // A missing adapter, or any exception while querying it, counts as Bluetooth off.
            return btAdapter != null && btAdapter.isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    public void startShutterActivity(final Boolean isImmeo) {
        if (isBluetoothEnabled()) {
            startActivity(ShutterActivity.getStartIntent(this, isImmeo));
        } else {
            enableBt();
        }
    }

    public boolean isBtAvailable() {
        // Checks only that the device has an adapter, not that it is switched on.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null;
    }
}
