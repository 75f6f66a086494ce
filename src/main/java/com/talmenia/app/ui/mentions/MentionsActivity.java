/*
 * Screen with a toolbar and an up arrow. onCreate sets the layout, injects the presenter through
 * the activity component, attaches this view, and then installs the toolbar as the action bar.
 * onDestroy detaches the presenter before calling the superclass.
 */
package com.talmenia.app.ui.mentions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.talmenia.app.R;
import com.talmenia.app.ui.base.BaseActivity;

import javax.inject.Inject;

/**
 * Shows the legal mentions; the text itself lives in the layout.
 */
public class MentionsActivity extends BaseActivity implements MentionsView {
    /**
     * The intent carries no extras, so the screen needs no input from its caller.
     */
    public static Intent getStartIntent(final Context context) {
        return new Intent(context, MentionsActivity.class);
    }

    @Inject MentionsPresenter mentionsPresenter;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentions);
        // Must run before attachView; otherwise mentionsPresenter is still null and the next line
        // throws NullPointerException.
        getActivityComponent().inject(this);
        mentionsPresenter.attachView(this);
        // Only works after setContentView; called earlier, findViewById would return null.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar() can return null, so the up arrow and title are set only when an
        // action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.mentions);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow. finish() returns to whatever screen started this one,
        // and the item still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy, so the presenter drops this view while the activity is
        // still intact.
        mentionsPresenter.detachView();
        super.onDestroy();
    }
}
