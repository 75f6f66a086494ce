/*
 * Screen for naming a shutter device identified by a MAC address passed in the start intent,
 * choosing a weather location for it, or removing it. onCreate binds the views, wires the
 * listeners, attaches the presenter and asks it to load the device. The presenter then calls back
 * through the view methods to fill in the name, show geocoding results and close or leave the
 * screen. The location list is one ArrayList shared by reference with the adapter, so each change
 * to it is followed by notifyDataSetChanged. Save stays disabled until setName runs, which happens
 * only after the presenter holds a loaded shutter.
 */
package com.talmenia.app.ui.shutterDetail;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmenia.app.R;
import com.talmenia.app.ui.base.BaseActivity;
import com.talmenia.app.ui.main.MainActivity;
import com.talmenia.app.ui.shutterDetail.adapter.LocationAdapter;
import com.talmenia.app.utils.BottomSheetDialogKt;
import com.talmenia.lib.aero.model.LatLng;
import com.talmenia.lib.aero.model.LocationItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ShutterDetailActivity extends BaseActivity implements ShutterDetailView {

    /**
     * Extras key under which getStartIntent stores the MAC and getShutterDetail reads it back.
     */
    private static final String MAC_BUNDLE = "MAC_BUNDLE";
    @Inject
    ShutterDetailPresenter shutterDetailPresenter;

    Toolbar toolbar;
    EditText et_name;
    Button saveBtn;
    View forgetBtn;

    EditText locationInput;
    ProgressBar locationProgress;
    RecyclerView RVLocationResults;

    /**
     * Text the name field must begin with. It stays empty until setName sets it to the shutter key
     * plus a trailing space, so before that any text passes the check in the name watcher.
     */
    String shutterNamePrefix = "";

    /**
     * Backing list handed to LocationAdapter by reference. cleanupList, fillLocation and
     * updateSelectedLocation change it in place rather than replacing it, so the adapter keeps
     * pointing at the same data.
     */
    private List<LocationItem> locationResults = new ArrayList<>();


    /**
     * Builds the intent that opens this screen for one device; an empty MAC makes getShutterDetail
     * close the screen at once.
     */
    public static Intent getStartIntent(Context context, String macAddress) {
        Intent intent = new Intent(context, ShutterDetailActivity.class);
        intent.putExtra(MAC_BUNDLE, macAddress);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shutter_detail);
        // Injection must come before anything uses shutterDetailPresenter, including the listeners
        // registered below.
        getActivityComponent().inject(this);
        toolbar = findViewById(R.id.toolbar);
        et_name = findViewById(R.id.name);
        saveBtn = findViewById(R.id.saveAction);
        forgetBtn = findViewById(R.id.forgetAction);
        locationInput = findViewById(R.id.locationInput);
        locationProgress = findViewById(R.id.locationProgress);
        RVLocationResults = findViewById(R.id.RVLocationResults);

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restores the prefix whenever an edit removes or changes it. With prefix "K1 "
                // and text "K1 Kitchen", deleting back to "K1" resets the field to "K1 " and moves
                // the cursor to the end. Setting the text fires this watcher again, but the new
                // text passes the check, so it stops after one round.
                if (!s.toString().startsWith(shutterNamePrefix)) {
                    et_name.setText(shutterNamePrefix);
                    Selection.setSelection(et_name.getText(), et_name.getText().length());
                }
            }
        });

        // Sends the whole field, prefix included, to the presenter.
        saveBtn.setOnClickListener(v -> shutterDetailPresenter.save(et_name.getText().toString()));
        forgetBtn.setOnClickListener(v -> confirmForgetDevice());
        setUpLocationInputHandler();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(R.string.shutter_name_title);
        // attachView comes before getShutterDetail so the presenter has a view to call back when
        // the device loads or fails.
        shutterDetailPresenter.attachView(this);
        // Stays disabled until setName runs after the device loads, so save never reaches a
        // presenter without a shutter.
        saveBtn.setEnabled(false);
        getShutterDetail();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home has already finished the activity; other items get the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        shutterDetailPresenter.detachView();
        super.onDestroy();
    }

    /**
     * No other screen is opened; finishing drops back to the previous screen on the back stack.
     */
    @Override
    public void startSettingsActivity() {
        finish();
    }

    /**
     * Used after a device is forgotten, whether or not picking a new active device worked.
     */
    @Override
    public void startMainActivity() {
        startActivity(MainActivity.getStartIntent(this));
        finish();
    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    public void setName(String name, Boolean edit, String shutterNamePrefix) {
        // The trailing space makes the user's text start after the key; with key "K1" the field
        // must start with "K1 ".
        this.shutterNamePrefix = shutterNamePrefix + " ";
        saveBtn.setEnabled(true);
        // edit is true when the device already has a saved name, which then fills the field.
        // Otherwise the name shows only as a hint and the field stays empty. The first keystroke
        // then resets the field to the prefix, since "a" does not start with "K1 ".
        if (edit) {
            et_name.setText(name);
        } else {
            et_name.setHint(name);
        }
    }

    @Override
    public void fillLocation(List<Address> locationResults) {
        setSearchingLocation(false);
        // Non-empty results replace the unselected entries, while null (from a failed search) or
        // an empty list just clears them. In both cases a selected entry survives cleanupList, so
        // it stays first and new results are appended after it.
        if (locationResults != null && locationResults.size() > 0) {
            // we got new locations, clean old ones
            cleanupList();
            // add the new ones
            for (Address address : locationResults) {
                this.locationResults.add(new LocationItem(
                        address.getAddressLine(0),
                        new LatLng(address.getLatitude(), address.getLongitude()),
                        false
                ));
            }
        } else {
            cleanupList();
        }
        if (RVLocationResults.getAdapter() != null) {
            RVLocationResults.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Drops every item not marked selected. Walking from the end keeps the indices of the items
     * not yet visited stable while entries are removed; for example, [a, b(selected), c] becomes
     * [b].
     */
    void cleanupList() {
        for (int i = this.locationResults.size() - 1; i >= 0; i--) {
            if (!this.locationResults.get(i).getSelected()) {
                this.locationResults.remove(i);
            }
        }
    }

    @Override
    public void setSearchingLocation(boolean searching) {
        // searchLocation shows the progress bar, and fillLocation hides it on both results and
        // errors.
        locationProgress.setVisibility(searching ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateSelectedLocation(LocationItem selected) {
        // Shows only the given item, selected or not. Toggling an item off therefore leaves it as
        // a single unselected entry until the next search clears it.
        locationResults.clear();
        locationResults.add(selected);
        if (RVLocationResults.getAdapter() != null) {
            RVLocationResults.getAdapter().notifyDataSetChanged();
        }
    }

    void setUpLocationInputHandler() {
        RVLocationResults.setLayoutManager(new LinearLayoutManager(this));
        // A tap sends the presenter a copy with the selected flag flipped. The presenter stores it
        // and calls updateSelectedLocation, which rewrites this list.
        RVLocationResults.setAdapter(new LocationAdapter(locationResults, item -> {
            shutterDetailPresenter.setLocation(item.copy(item.getTitle(), item.getLatLng(), !item.getSelected()));
            // The callback must return a value; null satisfies it.
            return null;
        }));
        locationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches only from three characters on. Each later change starts a new search,
                // and the presenter cancels any search still running.
                if (s.length() > 2) {
                    shutterDetailPresenter.searchLocation(locationInput.getContext(), s.toString());
                }
            }
        });
    }

    void confirmForgetDevice() {
        // Yes runs forget; the remaining two callbacks do nothing.
        BottomSheetDialogKt.bottomSheetDialog(
                this,
                getString(R.string.confirm_device_forget_title),
                getString(R.string.confirm_device_forget_content),
                getString(R.string.yes),
                () -> {
                    shutterDetailPresenter.forget();
                    return null;
                },
                getString(R.string.no),
                () -> null,
                () -> null
        ).show();
    }

    /**
     * Reads the MAC from the extras; missing extras or an empty MAC close the screen without
     * loading anything.
     */
    private void getShutterDetail() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String macAddress = extras.getString(MAC_BUNDLE, "");
            if (!macAddress.equals("")) {
                shutterDetailPresenter.getDevice(macAddress);
            } else {
                startSettingsActivity();
            }
        } else {
            startSettingsActivity();
        }
    }
}
