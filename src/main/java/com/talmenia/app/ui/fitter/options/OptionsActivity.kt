/*
 * Lets the user switch either the electrolyzer or the water-level option on or off, with the mode
 * taken from the Intent extra built in getStartIntent. onCreate injects and attaches
 * OptionsPresenter, then asks it for the current shutter, which starts the connection flow, and
 * the presenter answers through the OptionsView methods here. connected() enables the enable and
 * disable buttons, whose clicks send the set command for the current mode, and
 * showCurrentConfiguration renders the state read back. Errors either show a toast or a bottom
 * sheet that finishes the activity, and onDestroy detaches the presenter.
 */
package com.talmenia.app.ui.fitter.options

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.talmenia.app.R
import com.talmenia.app.components.ChipState
import com.talmenia.app.ui.base.BaseActivity
import com.talmenia.app.utils.bottomSheetDialog
import com.talmenia.lib.aero.model.ShutterData

import javax.inject.Inject

import utils.bold
import utils.toast
import utils.translated

class OptionsActivity : BaseActivity(), OptionsView
{
    private lateinit var subtitle: TextView
    private lateinit var toolbar: View
    private lateinit var titleTv: TextView
    private lateinit var enable: AppCompatButton
    private lateinit var disable: AppCompatButton
    private lateinit var snackState: ChipState

    override fun onDestroy()
    {
        // Detaching lets the presenter disconnect from the physical shutter before the activity is
        // torn down.
        optionsPresenter.detachView()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_options)
        // Injection must come before attachView and every other presenter use, since
        // optionsPresenter is lateinit and throws if read first; attaching before
        // getCurrentShutter gives the presenter a view to call back.
        activityComponent.inject(this)
        optionsPresenter.attachView(this)
        toolbar = findViewById(R.id.toolbar)
        titleTv = findViewById(R.id.titleTv)
        snackState = findViewById(R.id.state)
        subtitle = findViewById(R.id.subtitle)
        enable = findViewById(R.id.enable)
        disable = findViewById(R.id.disable)

        setSupportActionBar(toolbar.findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            // The toolbar title follows the mode read from the launching Intent.
            when(currentMode)
            {
                Mode.ELECROLYZER -> setTitle(R.string.electrolyzer)
                Mode.WATER_LEVEL -> setTitle(R.string.waterLevel)
            }
        }

        val title = when(currentMode)
        {
            Mode.ELECROLYZER -> getString(R.string.optionsTitle, getString(R.string.electrolyzerEquipement))
            Mode.WATER_LEVEL -> getString(R.string.optionsTitle, getString(R.string.waterLevelEquipement))
        }

        // Bold the equipment name up to the question mark
        try
        {
            // The bold range starts where the equipment name appears in the title and ends at '?';
            // for a title of 'Enable the electrolyzer?' it passes 11 and 23. Any exception while
            // building the span is caught and the title text is left unset.
            titleTv.text = when(currentMode)
            {
                Mode.ELECROLYZER -> SpannableString(title).bold(title.indexOf(getString(R.string.electrolyzerEquipement)), title.indexOf('?'))
                Mode.WATER_LEVEL -> SpannableString(title).bold(title.indexOf(getString(R.string.waterLevelEquipement)), title.indexOf('?'))
            }
        }catch (ex: Exception)
        {

        }


        // Starts the presenter chain: load the shutter, then watch Bluetooth state and register
        // for configuration notifications.
        optionsPresenter.getCurrentShutter()

        // Both buttons send the same command for the current mode, true to enable and false to
        // disable.
        enable.setOnClickListener {
            when(currentMode)
            {
                Mode.WATER_LEVEL -> optionsPresenter.sendNewWaterLevelConfiguration(true)
                Mode.ELECROLYZER -> optionsPresenter.sendNewElectrolyzerConfiguration(true)
            }
        }

        disable.setOnClickListener {
            when(currentMode)
            {
                Mode.WATER_LEVEL -> optionsPresenter.sendNewWaterLevelConfiguration(false)
                Mode.ELECROLYZER -> optionsPresenter.sendNewElectrolyzerConfiguration(false)
            }
        }

        // The chip shows a connecting state until connected() switches it.
        snackState.isConnecting()
        // Keeps the screen on while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        when (item.itemId)
        {
            // Up navigation finishes the activity; the result of super is still returned for every
            // item.
            android.R.id.home ->
            {
                finish()
            }
        }


        return super.onOptionsItemSelected(item)
    }

    override fun setShutterTitle(name: String?)
    {
        // A null name leaves the chip's cover name unchanged.
        if (name != null)
        {
            snackState.setCoverName(name)
        }
    }

    override fun communicationError()
    {
        // The dialog's callback finishes the activity, so a communication error closes the screen.
        bottomSheetDialog(getString(R.string.errorOccured), getString(R.string.communicationError), getString(R.string.close),{
            finish()
        }).show()
    }

    override fun isInvalidCode()
    {
        bottomSheetDialog(getString(R.string.warning), getString(R.string.invalidCode), getString(R.string.forgetAndRetry),{
            finish()
        }).show()
    }

    // Called after the presenter reads the configuration; the buttons are enabled here and the
    // subtitle made visible.
    override fun connected()
    {
        snackState.isConnected()
        subtitle.visibility = View.VISIBLE
        enable.isEnabled = true
        disable.isEnabled = true
    }

    override fun errorOccured()
    {
        getString(R.string.errorOccured).toast(this)
    }

    override fun updateSucceed()
    {
        getString(R.string.updateSucceed).toast(this)
    }


    // Read from the Intent extras on each access rather than cached; it expects the Mode put there
    // by getStartIntent.
    private val currentMode: Mode
        get() = intent.extras?.get(MODE) as Mode

    override fun showCurrentConfiguration(shutterData: ShutterData)
    {
        val title = when(currentMode)
        {
            // The equipment state in shutterData is mapped to a string resource by translated()
            // and inserted into the current_state format.
            Mode.ELECROLYZER -> getString(R.string.current_state,getString(shutterData.immeoElecrolyseur.translated()))
            Mode.WATER_LEVEL -> getString(R.string.current_state,getString(shutterData.immeoWaterLevel.translated()))
        }

        try
        {
            // Bold runs from ':' to the end; 'Current state: On' passes 13 and 17. On exception
            // the subtitle is hidden but keeps its layout space.
            subtitle.text = SpannableString(title).bold(title.indexOf(':'), title.length)
            subtitle.visibility = View.VISIBLE
        }catch (ex: Exception)
        {
            subtitle.visibility = View.INVISIBLE
        }
    }

    @Inject
    lateinit var optionsPresenter: OptionsPresenter
    // Selects which equipment option the screen edits; it travels in the Intent as a Serializable
    // extra.
    enum class Mode {
        ELECROLYZER,
        WATER_LEVEL
    }

    companion object
    {
        @JvmStatic
        fun getStartIntent(ctx: Context, mode: Mode): Intent
        {
            return Intent(ctx,OptionsActivity::class.java).apply {
                putExtra(MODE, mode)
            }
        }

        private const val MODE: String = "mode"
    }
}
