/*
 * Screen that shows the terms document from the local assets in a web view, picking the file by
 * the device language. onCreate builds the injector, attaches the presenter, sets up the toolbar
 * with an up arrow, then loads the file. The up arrow finishes the activity, and onDestroy
 * detaches the presenter.
 */
package com.talmenia.app.ui.cgu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.talmenia.app.R;
import com.talmenia.app.ui.base.BaseActivity;

import java.util.Locale;

import javax.inject.Inject;

public class CguActivity extends BaseActivity implements CguView {
    /**
     * Intent that opens this screen from any context.
     */
    public static Intent getStartIntent(final Context context) {
        return new Intent(context, CguActivity.class);
    }
    @Inject CguPresenter cguPresenter;
    Toolbar toolbar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cgu);
        // Must precede attachView, since cguPresenter stays null until injection.
        getActivityComponent().inject(this);
        cguPresenter.attachView(this);
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.cguViewer);
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, hence the check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.cgu);
        }

        String language;
        // Only nl, fr, de, it, pt and es have their own file; any other language, for example ja,
        // uses en.
        switch (Locale.getDefault().getLanguage()) {
            case "nl":
                language = "nl";
                break;

            case "fr":
                language = "fr";
                break;

            case "de":
                language = "de";
                break;

            case "it":
                language = "it";
                break;

            case "pt":
                language = "pt";
                break;

            case "es":
                language = "es";
                break;

            default:
                language = "en";
                break;
        }

        // Example: a French locale loads fr_cgu.html from the asset folder.
        webView.loadUrl(String.format("file:///android_asset/%s_cgu.html", language));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Paired with attachView in onCreate and called before the superclass tears the activity
        // down.
        cguPresenter.detachView();
        super.onDestroy();
    }
}
