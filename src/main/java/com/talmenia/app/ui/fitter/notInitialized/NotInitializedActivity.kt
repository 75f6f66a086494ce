/*
 * Shows the screen for a shutter that has not been initialised, offering to start or stop
 * installation. Stopping closes the screen. Starting asks for confirmation first: yes opens limit
 * learning and closes this screen, and no only closes it.
 */
package com.talmenia.app.ui.fitter.notInitialized

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.afollestad.materialdialogs.MaterialDialog
import com.talmenia.app.R
import com.talmenia.app.ui.base.BaseActivity
import com.talmenia.app.ui.fitter.limitLearning.LimitLearningActivity

class NotInitializedActivity : BaseActivity() {

    private lateinit var toolbar: View
    private lateinit var startInstallation: AppCompatButton
    private lateinit var stopInstallation: AppCompatButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_not_initialized)
        activityComponent.inject(this)
        toolbar = findViewById(R.id.toolbar)
        startInstallation = findViewById(R.id.startInstallation)
        stopInstallation = findViewById(R.id.stopInstallation)
        setSupportActionBar(toolbar.findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setTitle(R.string.my_shutter)
        }
        this.stopInstallation.setOnClickListener {
            finish()
        }
        this.startInstallation.setOnClickListener {
            // cancelable(false) stops back presses or outside taps from dismissing the dialog, so
            // the user must pick yes or no, and both choices end this activity.
            MaterialDialog.Builder(this)
                    .title(R.string.warning)
                    .cancelable(false)
                    .content(R.string.notInitialilizedWarning)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .positiveColorRes(R.color.primaryTextColor)
                    .negativeColorRes(R.color.colorAccent)
                    .onPositive { _, _ ->
                        this.startActivity(LimitLearningActivity.getStartIntent(this))
                        // Finishing after the launch removes this screen from the back stack, so
                        // going back from limit learning does not return here.
                        finish()
                    }
                    .onNegative { _, _ -> finish() }
                    .show()

        }
    }

    companion object {
        @JvmStatic
        fun getStartIntent(ctx: Context): Intent {
            // @JvmStatic lets Java callers use this as a plain static method when building the
            // launch intent.
            return Intent(ctx, NotInitializedActivity::class.java)
        }
    }
}
