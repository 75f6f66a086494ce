/*
 * Opens one of two web forms in a WebView, picked by a boolean extra on the starting intent. The
 * release name, API level, model and manufacturer are added to the form address as query
 * parameters. A progress bar follows page loading and is hidden when loading completes.
 */
package com.talmenia.app.ui.support

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar

import com.talmenia.app.R
import com.talmenia.app.ui.base.BaseActivity

class SupportActivity : BaseActivity() {
    private lateinit var toolbar: View

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)
        toolbar = findViewById(R.id.toolbar)

        // The toolbar becomes the action bar with an up arrow, which onOptionsItemSelected
        // handles.
        setSupportActionBar(toolbar.findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (isSupport()) {
            supportActionBar?.setTitle(R.string.support_title)
        }

        val webView = findViewById<WebView>(R.id.webView)
        val progressBar = findViewById<ProgressBar>(R.id.loader)

        // Falls back to the bare form URL when the device details cannot be read
        val url = try {
            // The int VERSION_CODES field whose value is SDK_INT names the release; if none
            // matches, it throws and the URL without device details below is used.
            val osVersionValue = "Android ${Build.VERSION_CODES::class.java.fields.first { it.type == Int::class.java && it.getInt(null) == Build.VERSION.SDK_INT }.name}"
            val osApiLevel = Build.VERSION.SDK_INT
            val modelValue = Build.MODEL
            val manufacturerValue = Build.MANUFACTURER
            // Only the form differs between the two branches; the device query parameters are the
            // same.
            if (isSupport())
                "https://tally.so/r/3NqjrO?osVersion=${osVersionValue}&osApiLevel=${osApiLevel}&model=${modelValue}&manufacturer=${manufacturerValue}&version=2.1.0"
            else
                "https://tally.so/r/wkAyA1?osVersion=${osVersionValue}&osApiLevel=${osApiLevel}&model=${modelValue}&manufacturer=${manufacturerValue}&version=2.1.0"
        } catch (th: Throwable) {
            // Same form choice as above, without query parameters.
            if (isSupport())
                "https://tally.so/r/3NqjrO"
            else
                "https://tally.so/r/wkAyA1"
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The bar stays visible below 100, so at 50 it shows half filled, and at 100 it is
                // hidden.
                progressBar?.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                progressBar?.progress = newProgress
                try {
                    if (newProgress == 100) {
                        // Once loading ends the page is scrolled to its bottom, and any error from
                        // this is ignored.
                        webView.scrollTo(0, webView.contentHeight)
                    }
                } catch (th: Throwable) {

                }
            }
        }
        // JavaScript is turned on before loading, so scripts on the loaded page can run.
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow closes the screen, and the superclass result is still returned.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val IS_SUPPORT = "isSupport"
        /**
         * Builds the launch intent so the flag is stored under the key that isSupport() reads.
         */
        fun getStartIntent(ctx: Context, isSupport: Boolean): Intent {
            val intent = Intent(ctx, SupportActivity::class.java)
            intent.putExtra(IS_SUPPORT, isSupport)
            return intent
        }
    }

    private fun isSupport(): Boolean {
        // A missing extra reads as false, which selects the second form.
        return intent.getBooleanExtra(IS_SUPPORT, false)
    }
}
