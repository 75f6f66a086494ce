/*
 * Shows the shutters that the application service holds as a list, and opens the detail screen for
 * the one tapped. onCreate injects the presenter and attaches it. Each onResume asks the presenter
 * for shutters, which come back through showShutters into the adapter. onDestroy detaches the
 * presenter before the activity goes away. The list starts empty, so nothing shows until the first
 * load answers.
 */
package com.talmenia.app.ui.shutterList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmenia.app.R;
import com.talmenia.app.ui.base.BaseActivity;
import com.talmenia.app.ui.shutterDetail.ShutterDetailActivity;
import com.talmenia.app.ui.shutterList.adapter.ShutterListAdapter;
import com.talmenia.lib.aero.model.ShutterSettings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Lists the paired shutters; a tap opens the detail screen of that shutter.
 */
public class ShutterListActivity extends BaseActivity implements ShutterListView,
        ShutterListAdapter.OnListItemSelected {

    /**
     * Set by getActivityComponent().inject(this) in onCreate, and null before that call.
     */
    @Inject
    ShutterListPresenter shutterListPresenter;

    Toolbar toolbar;
    RecyclerView rvShutterList;

    private ShutterListAdapter adapter;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, ShutterListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shutter_list);

        // Injection has to come before attachView, or attachView would be called on a null
        // presenter.
        getActivityComponent().inject(this);
        shutterListPresenter.attachView(this);

        toolbar = findViewById(R.id.toolbar);
        rvShutterList = findViewById(R.id.rvShutterList);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.my_shutter);
        }

        // The adapter begins with an empty list and this activity as its click listener;
        // showShutters later replaces the items.
        adapter = new ShutterListAdapter(R.layout.list_item_menu_settings, R.id.item, new ArrayList<>(), this);
        rvShutterList.setLayoutManager(new LinearLayoutManager(this));
        rvShutterList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a shutter renamed or forgotten in the detail screen shows
        // up here.
        shutterListPresenter.getShutters();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to whatever started it, yet the
        // call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        shutterListPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showShutters(List<ShutterSettings> shutters) {
        adapter.setItems(shutters);
    }

    @Override
    public void listItemClicked(ShutterSettings item, int position) {
        // The detail screen is keyed by the shutter's MAC, not by its position in the list.
        startActivity(ShutterDetailActivity.getStartIntent(this, item.getMac()));
    }
}
