/*
 * Shows a shutter's technical data as a list of label and value rows, fed by
 * TechnicalDataPresenter. On creation the presenter is attached, the state chip shows connecting,
 * and the presenter is asked for the current shutter. The presenter then calls back into the view
 * methods: it sets the title, marks the chip connected, fills the list, or opens an error dialog.
 * Detaching the presenter in onDestroy also disconnects the physical shutter.
 */
package com.talmenia.app.ui.fitter.technicalData

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.recyclical.datasource.emptyDataSourceTyped
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.talmenia.app.R
import com.talmenia.app.components.ChipState
import com.talmenia.app.ui.base.BaseActivity
import com.talmenia.app.ui.fitter.technicalData.technicalDataList.TechnicalDataItemViewHolder
import com.talmenia.app.utils.bottomSheetDialog
import com.talmenia.lib.aero.model.ShutterData

import javax.inject.Inject

import utils.setShutterData

class TechnicalDataActivity : BaseActivity(), TechnicalDataView {


    @Inject
    lateinit var technicalDataPresenter: TechnicalDataPresenter
    /**
     * Holds the label and value pairs shown in rvData; showData replaces them and setupUi binds
     * them.
     */
    private val valuesDataSource = emptyDataSourceTyped<Pair<String, String>>()
    private lateinit var toolbar: View
    private lateinit var rvData: RecyclerView
    private lateinit var titleTv: TextView
    private lateinit var snackState: ChipState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_technical_data)
        // Injection must come before attachView because the presenter is a lateinit injected
        // field, and attachView must come before any presenter call so callbacks have a view.
        activityComponent.inject(this)
        technicalDataPresenter.attachView(this)

        toolbar = findViewById(R.id.toolbar)
        rvData = findViewById(R.id.rvData)
        titleTv = findViewById(R.id.titleTv)
        snackState = findViewById(R.id.state)
        snackState.isConnecting()
        // Tapping the chip requests the configuration again, which acts as a manual retry after an
        // error.
        snackState.setOnClickListener {
            technicalDataPresenter.getConfiguration()
        }
        setSupportActionBar(toolbar.findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.technicalData)
        }
        technicalDataPresenter.getCurrentShutter()
        setupUi()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * The presenter's detachView disconnects the shutter before dropping the view.
     */
    override fun onDestroy() {
        technicalDataPresenter.detachView()
        super.onDestroy()
    }

    // The screen is closed as soon as it leaves the foreground
    override fun onPause() {
        super.onPause()
        finish()
    }

    private fun setupUi() {
        rvData.setup {
            withDataSource(valuesDataSource)
            // Each pair is bound with first as the label text and second as the value text.
            withItem<Pair<String, String>, TechnicalDataItemViewHolder>(R.layout.list_item_shutter_data) {
                onBind(::TechnicalDataItemViewHolder) { _, item ->
                    labelItem.text = item.first
                    valueItem.text = item.second
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes the screen instead of navigating to a parent, and the event
            // still goes on to super.
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun setShutterTitle(name: String?) {
        // A null name leaves the chip's current cover name unchanged.
        name?.let { snackState.setCoverName(it) }
    }

    override fun communicationError() {
        // Shows a toast and also a dialog whose close button finishes the screen.
        Toast.makeText(this, R.string.communicationError, Toast.LENGTH_SHORT).show()
        bottomSheetDialog(
            getString(R.string.errorOccured),
            getString(R.string.communicationError),
            getString(R.string.close),
            { finish() }).show()
    }

    override fun isInvalidCode() {
        // The dialog's button finishes the screen so the user can retry from the previous one.
        bottomSheetDialog(
            getString(R.string.warning),
            getString(R.string.invalidCode),
            getString(R.string.forgetAndRetry),
            { finish() }).show()
    }

    override fun connected() {
        snackState.isConnected()
    }

    override fun showData(shutterData: ShutterData) {
        // Replaces the list contents, passing getString so text can be resolved from resource ids.
        valuesDataSource.setShutterData(shutterData, ::getString)
        // The first data received hides the title text and shows the list in its place.
        titleTv.visibility = View.GONE
        rvData.visibility = View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun getStartIntent(ctx: Context) = Intent(ctx, TechnicalDataActivity::class.java)
    }
}
