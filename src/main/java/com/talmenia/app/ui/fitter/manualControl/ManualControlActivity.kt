/*
 * Drives a shutter by hand through an injected presenter. The screen attaches itself as the
 * presenter's view, shows a connecting state and asks for the current shutter. Presenter callbacks
 * then steer the UI: connected() marks the chip connected and only then enables and wires the
 * buttons, setShutterTitle names the cover, and each error callback opens a dialog whose button
 * closes the screen. Open and close each bind a start and a stop presenter action. Force mode
 * needs confirmation.
 */
package com.talmenia.app.ui.fitter.manualControl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import com.talmenia.app.R
import com.talmenia.app.components.ChipState
import com.talmenia.app.ui.base.BaseActivity
import com.talmenia.app.utils.bottomSheetDialog

import javax.inject.Inject

import utils.attachClickListener

class ManualControlActivity : BaseActivity(), ManualControlView {

    @Inject
    lateinit var manualControlPresenter: ManualControlPresenter
    private lateinit var toolbar: View
    private lateinit var open: Button
    private lateinit var close: Button
    private lateinit var force: AppCompatButton
    private lateinit var snackState: ChipState
    private lateinit var titleTv: TextView

    companion object {
        @JvmStatic
        fun getStartIntent(ctx: Context): Intent {
            return Intent(ctx, ManualControlActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_control)
        // Injection must come before attachView, because touching the lateinit presenter earlier
        // throws UninitializedPropertyAccessException.
        activityComponent.inject(this)
        manualControlPresenter.attachView(this)
        toolbar = findViewById(R.id.toolbar)
        open = findViewById(R.id.open)
        close = findViewById(R.id.close)
        // The force button is looked up inside the included toolbar layout, not the activity root.
        force = toolbar.findViewById(R.id.saveToolBarBtn)
        snackState = findViewById(R.id.state)
        titleTv = findViewById(R.id.titleTv)

        // The toolbar field holds the included layout, and the real Toolbar is found inside it
        // under the same id.
        setSupportActionBar(toolbar.findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.manualControl)
        }
        snackState.isConnecting()
        force.setText(R.string.manualControlForceBtn)
        // The buttons are enabled and given listeners only when the presenter later calls
        // connected().
        manualControlPresenter.getCurrentShutter()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen in any way ends the manual session, so returning needs a fresh start
        // intent.
        finish()
    }

    override fun onDestroy() {
        // Detaching before super.onDestroy stops the presenter from calling back into a dying
        // view.
        manualControlPresenter.detachView()
        super.onDestroy()
    }

    private fun setupUi() {
        open.isEnabled = true
        open.attachClickListener(manualControlPresenter::startOpening, manualControlPresenter::stopOpening)
        close.isEnabled = true
        close.attachClickListener(manualControlPresenter::startClosing, manualControlPresenter::stopClosing)
        force.isEnabled = true
        force.setOnClickListener { enableForceMode() }
    }

    private fun enableForceMode() {
        val title = getString(R.string.warning)
        val message = getString(R.string.confirmForceEnabling)
        bottomSheetDialog(
            title,
            message,
            getString(R.string.yes),
            {
                // This runs only on "yes". The "no" action is empty, so the force button stays
                // visible and can be tried again.
                manualControlPresenter.enableForce()
                supportActionBar?.setTitle(R.string.manualControlForce)
                titleTv.setText(R.string.manualControlForceTitle)
                // INVISIBLE keeps the button's space in the toolbar, where GONE would drop it from
                // the layout.
                force.visibility = View.INVISIBLE
            },
            getString(R.string.no),
            {}
        ).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // For home, finish() is called and the superclass result is still returned.
        return super.onOptionsItemSelected(item)
    }

    override fun setShutterTitle(name: String?) {
        // A null name leaves the chip's current cover name unchanged.
        name?.let {
            snackState.setCoverName(it)
        }
    }

    override fun communicationError() {
        val title = getString(R.string.errorOccured)
        val message = getString(R.string.communicationError)
        bottomSheetDialog(
            title,
            message,
            getString(R.string.close),
            { finish() }
        ).show()
    }

    override fun isInvalidCode() {
        val title = getString(R.string.warning)
        val message = getString(R.string.invalidCode)
        bottomSheetDialog(
            title,
            message,
            getString(R.string.forgetAndRetry),
            { finish() }
        ).show()
    }

    override fun connected() {
        snackState.isConnected()
        setupUi()
    }
}
