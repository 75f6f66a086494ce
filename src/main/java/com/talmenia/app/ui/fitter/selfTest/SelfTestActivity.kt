/*
 * Runs a fitter screen that starts an automatic test on the current shutter and then lists the
 * technical data the shutter reports back. onCreate injects and attaches the presenter, binds the
 * views, shows the chip as connecting and asks the presenter for the current shutter. From then on
 * the presenter drives the screen through the SelfTestView callbacks. The start button sends the
 * test command. Its acknowledgement sets selfTestRequested, and only after that do notified
 * ShutterData values fill the list. Communication errors and invalid codes open a bottom sheet
 * whose button closes the screen.
 */
package com.talmenia.app.ui.fitter.selfTest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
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

class SelfTestActivity : BaseActivity(), SelfTestView {

    @Inject
    lateinit var selfTestPresenter: SelfTestPresenter
    // Data
    private var selfTestRequested = false
    /**
     * Holds the label/value rows shown in rvData; filled by setShutterData in showData and bound
     * in setupRecyclerView.
     */
    private val valuesDataSource = emptyDataSourceTyped<Pair<String, String>>()
    // Views
    private lateinit var toolbar: View
    private lateinit var titleTv: TextView
    private lateinit var autoTestWaiting: TextView
    private lateinit var startBtn: AppCompatButton
    private lateinit var snackState: ChipState
    private lateinit var rvData: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_test)
        // Injection must come before attachView, because touching the lateinit presenter earlier
        // throws UninitializedPropertyAccessException.
        activityComponent.inject(this)
        selfTestPresenter.attachView(this)
        toolbar = findViewById(R.id.toolbar)
        titleTv = findViewById(R.id.titleTv)
        startBtn = findViewById(R.id.startBtn)
        snackState = findViewById(R.id.state)
        rvData = findViewById(R.id.rvData)
        autoTestWaiting = findViewById(R.id.autoTestWaiting)

        setSupportActionBar(toolbar.findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.automaticTest)
        }
        startBtn.setOnClickListener {
            selfTestPresenter.sendSelfTestCommand()
        }
        // The chip stays in the connecting state until the presenter calls connected().
        snackState.isConnecting()
        // Starts the presenter chain: it loads the shutter, then watches Bluetooth state and
        // registers for configuration notifications.
        selfTestPresenter.getCurrentShutter()
        setupRecyclerView()
        // Keeps the display awake while this window is shown, so the screen does not sleep during
        // the test.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        // Detaches before super.onDestroy so the presenter stops addressing this activity.
        selfTestPresenter.detachView()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // The Up arrow closes the screen, and the item is still passed on to super.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun waitingTechnicalData() {
        // Arms showData; without this flag, data notified after the command would be dropped.
        selfTestRequested = true
        rvData.visibility = View.GONE
        autoTestWaiting.visibility = View.VISIBLE
        titleTv.visibility = View.GONE
        startBtn.visibility = View.GONE
    }

    override fun setShutterTitle(name: String?) {
        // A null name leaves the chip's current cover name unchanged.
        name?.let { snackState.setCoverName(name) }
    }

    override fun communicationError() {
        // Closing the dialog ends the activity, so the user cannot keep testing over a lost link.
        bottomSheetDialog(
                title = getString(R.string.errorOccured),
                content = getString(R.string.communicationError),
                btnDarkText = getString(R.string.close),
                btnDarkAction = {
                    finish()
                }
        ).show()
    }

    override fun isInvalidCode() {
        // The button reads forget and retry, but its action only finishes the activity.
        bottomSheetDialog(
                title = getString(R.string.warning),
                content = getString(R.string.invalidCode),
                btnDarkText = getString(R.string.forgetAndRetry),
                btnDarkAction = {
                    finish()
                }
        ).show()
    }

    override fun connected() {
        snackState.isConnected()
        // The start button is turned on only once the presenter reports a link.
        startBtn.isEnabled = true
    }

    override fun showData(shutterData: ShutterData) {
        // Configuration notifications that arrive before the user starts the test are ignored, so
        // the list shows only post-test data.
        if (!selfTestRequested) return
        // Rebuilds the rows from shutterData, passing getString so the helper can turn string
        // resource ids into labels.
        valuesDataSource.setShutterData(shutterData) {
            getString(it)
        }
        startBtn.visibility = View.GONE
        titleTv.visibility = View.GONE
        autoTestWaiting.visibility = View.GONE
        rvData.visibility = View.VISIBLE
    }

    private fun setupRecyclerView() {
        // Each Pair is drawn with list_item_shutter_data: first goes to the label view and second
        // to the value view.
        rvData.setup {
            withDataSource(valuesDataSource)

            withItem<Pair<String, String>, TechnicalDataItemViewHolder>(R.layout.list_item_shutter_data) {
                onBind(::TechnicalDataItemViewHolder) { index, item ->
                    labelItem.text = item.first
                    valueItem.text = item.second
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun getStartIntent(ctx: Context): Intent {
            // Builds a plain explicit Intent; the screen needs no extras.
            return Intent(ctx, SelfTestActivity::class.java)
        }
    }
}
