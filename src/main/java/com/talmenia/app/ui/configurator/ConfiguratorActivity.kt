/*
 * Drives a Bluetooth shutter configuration screen. It requests the Bluetooth permissions that fit
 * the running Android version, turns Bluetooth on, has the presenter scan, and adds each found
 * device once to a list. A tap marks a device and asks the presenter to connect to it. The code
 * field and the brand from the spinner are then sent through the presenter, with a progress bar in
 * place of the inputs. The presenter calls back through the ConfiguratorView methods, and is
 * attached in onCreate, disconnected in onPause and detached in onDestroy.
 */
package com.talmenia.app.ui.configurator

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.recyclical.datasource.emptyDataSourceTyped
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.talmenia.app.R
import com.talmenia.app.ui.base.BaseActivity
import com.talmenia.app.ui.configurator.shutterList.BleDevice
import com.talmenia.app.ui.configurator.shutterList.ShutterViewHolder
import com.talmenia.app.ui.permissionsRequest.PermissionRequestActivity
import com.talmenia.lib.aero.model.BrandList
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.single.CompositePermissionListener
import com.karumi.dexter.listener.single.DialogOnDeniedPermissionListener
import com.karumi.dexter.listener.single.PermissionListener
import com.polidea.rxandroidble2.RxBleDevice

import javax.inject.Inject

class ConfiguratorActivity : BaseActivity(), ConfiguratorView {

    /**
     * Backs the recycler list; each entry carries a selected flag that drives the chevron, and
     * setShutterItem keeps devices unique in it.
     */
    private val shutterListDataSource = emptyDataSourceTyped<BleDevice>()
    private lateinit var field: TextView
    private lateinit var clearAction: TextView
    private lateinit var shutterContainer: View
    private lateinit var noBtContainer: View
    private lateinit var notConnectedContainer: View
    private lateinit var configurationContainer: View
    private lateinit var rvShutterList: RecyclerView
    private lateinit var brandsList: Spinner
    private lateinit var action: TextView
    private lateinit var retry: TextView
    private lateinit var progressBar: ProgressBar


    @Inject lateinit var configuratorPresenter: ConfiguratorPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_configurator)
        // Injection must come before attachView, and both before setupUi, because setupUi calls
        // the presenter straight away.
        activityComponent.inject(this)
        configuratorPresenter.attachView(this)

        field = findViewById(R.id.field)
        clearAction = findViewById(R.id.clearAction)
        shutterContainer = findViewById(R.id.shutterContainer)
        noBtContainer = findViewById(R.id.noBtContainer)
        notConnectedContainer = findViewById(R.id.notConnectedContainer)
        configurationContainer = findViewById(R.id.configurationContainer)
        rvShutterList = findViewById(R.id.rvShutterList)
        brandsList = findViewById(R.id.brandsList)
        action = findViewById(R.id.action)
        retry = findViewById(R.id.retry)
        progressBar = findViewById(R.id.progressBar)
        setupUi()
    }

    override fun onResume() {
        super.onResume()
        // Resets the screen to the not-connected panel on every resume; this does nothing while
        // Bluetooth is off.
        setConnectionState(false)
    }


    override fun onPause() {
        super.onPause()
        // The connection is dropped whenever the screen leaves the foreground, so the user must
        // tap a device again after coming back.
        configuratorPresenter.disconnect()
    }

    /**
     * The request and result codes are not checked; after any returned activity, including the
     * Bluetooth enable prompt, the Bluetooth state is read again and a scan starts if it is on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleBtStateView()
    }

    override fun onDestroy() {
        configuratorPresenter.detachView()
        super.onDestroy()
    }

    override fun setCurrentValue(value: Int) {
        // Pads to four digits, so 42 shows as "0042"; a value with five or more digits, such as
        // 12345, is shown in full.
        field.text = String.format("%04d", value)
    }

    /**
     * Linear scan comparing devices with ==, so a device reported again by the scan is not added
     * twice.
     */
    override fun setShutterItem(bleDevice: RxBleDevice) {
        var isAlreadyScan = false
        shutterListDataSource.forEach {
            if (it.device == bleDevice) isAlreadyScan = true
        }
        if (!isAlreadyScan) shutterListDataSource.add(BleDevice(bleDevice, false))
        clearAction.visibility = View.VISIBLE
        setBtState(true)
    }

    override fun showToast(s: String) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show()

    }

    // The shutter list is shown whatever the given state is
    override fun setBtState(currentState: Boolean) {
        shutterContainer.visibility = View.VISIBLE
        noBtContainer.visibility = View.GONE
    }

    /**
     * When Bluetooth is off, the panels are left as they are.
     */
    override fun setConnectionState(connected: Boolean) {
        if (!btEnabled()) return
        if (connected) {
            configurationContainer.visibility = View.VISIBLE
            notConnectedContainer.visibility = View.GONE
            clearAction.visibility = View.VISIBLE
        } else {
            configurationContainer.visibility = View.GONE
            notConnectedContainer.visibility = View.VISIBLE
            clearAction.visibility = View.GONE
        }
    }

    private fun setupUi() {
        rvShutterList.setup {
            withDataSource(shutterListDataSource)
            withItem<BleDevice, ShutterViewHolder>(R.layout.list_item_shutter) {
                onBind(::ShutterViewHolder) { index, item ->
                    shutterName.text = when (item.device.name) {
                        null -> item.device.macAddress
                        else -> "${item.device.name} ${item.device.macAddress}"
                    }
                    if (item.selected) chevron.visibility = View.VISIBLE
                    else chevron.visibility = View.GONE
                }
                // Inside this handler, item is the entry that was tapped.
                onClick { index ->
                    requestConnectionTo(item)
                }
            }
        }

        // MAGILINE is left out, so spinner positions follow this filtered list, not BrandList's
        // declaration order.
        val spinnerValues = BrandList.values().filterNot { it == BrandList.MAGILINE }

        val adapter =
            object : ArrayAdapter<BrandList>(this, android.R.layout.simple_list_item_1,
                spinnerValues) {
                override fun getView(position: Int,
                                     convertView: View?,
                                     parent: ViewGroup): View {
                    val view = super.getView(position, convertView, parent)
                    val text1 = view.findViewById<TextView>(android.R.id.text1)
                    // Labels are numbered from 1, so the first brand reads "1 - " plus its name;
                    // the drop-down rows below use the same text.
                    text1.text = (position + 1).toString() + " - " + spinnerValues[position].name
                    return view
                }

                override fun getDropDownView(position: Int,
                                             convertView: View?,
                                             parent: ViewGroup): View {
                    val view = super.getDropDownView(position, convertView, parent)
                    val text1 = view.findViewById<TextView>(android.R.id.text1)
                    text1.gravity = Gravity.CENTER_VERTICAL
                    text1.text = (position + 1).toString() + " - " + spinnerValues[position].name
                    return view
                }
            }
        adapter.setDropDownViewResource(R.layout.brand_dropdown_item)
        brandsList.adapter = adapter

        // Only empties the list; it does not disconnect from the selected device.
        clearAction.setOnClickListener {
            shutterListDataSource.clear()
        }

        action.setOnClickListener {
            sendCurrentCode()
        }

        retry.setOnClickListener {
            permissionManagement()
        }

        configuratorPresenter.getInitialCode()
        permissionManagement()
    }

    /**
     * Clears every selection first, so at most one row shows the chevron, then asks the presenter
     * to connect and redraws all rows to update the chevrons.
     */
    fun requestConnectionTo(item: BleDevice) {
        shutterListDataSource.forEach {
            it.selected = false
        }
        configuratorPresenter.connectTo(item.device)
        item.selected = true
        rvShutterList.adapter?.notifyDataSetChanged()
    }

    private fun handleBtStateView() {
        // Despite the argument, setBtState always shows the shutter list; only the scan depends on
        // Bluetooth being on.
        setBtState(btEnabled())
        if (btEnabled()) {
            configuratorPresenter.scanForDevices(this)
        }
    }

    /**
     * Sends the text shown in the field and the selected item's toString(), not the numbered
     * label. The inputs stay hidden until stopLoader is called.
     */
    private fun sendCurrentCode() {
        startLoader()
        configuratorPresenter.sendConfiguration(field.text.toString(),
            brandsList.selectedItem.toString())
    }

    override fun stopLoader() {
        progressBar.visibility = View.GONE
        action.visibility = View.VISIBLE
        field.visibility = View.VISIBLE
        brandsList.visibility = View.VISIBLE
    }

    override fun startLoader() {
        progressBar.visibility = View.VISIBLE
        action.visibility = View.GONE
        field.visibility = View.GONE
        brandsList.visibility = View.GONE
    }

    /**
     * Below Android 12 only ACCESS_FINE_LOCATION is requested; from Android 12 BLUETOOTH_CONNECT
     * and BLUETOOTH_SCAN are requested together. A grant leads to enableBt, and a permanent denial
     * leads to the permission error screen.
     */
    private fun permissionManagement() {
        // Shows an explanation dialog on denial; its OK button opens the permission error screen.
        val dialogPermissionListener =
            DialogOnDeniedPermissionListener.Builder
                .withContext(this)
                .withTitle(R.string.localisationPermissionTitle)
                .withMessage(R.string.localisationPermissionMessage)
                .withButtonText(android.R.string.ok) {
                    startPermissionsError()
                }
                .withIcon(R.mipmap.ic_launcher)
                .build()
        val singlePermissionListener: PermissionListener = object : PermissionListener {
            override fun onPermissionGranted(response: PermissionGrantedResponse) {
                enableBt()
            }

            override fun onPermissionDenied(response: PermissionDeniedResponse) {
                // A non-permanent denial is left to the dialog listener that runs alongside this
                // one in the composite.
                if (response.isPermanentlyDenied) {
                    startPermissionsError()
                }
            }

            override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest,
                                                            token: PermissionToken) {
                // Continuing the token lets the system prompt appear for this check.
                token.continuePermissionRequest()
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Dexter.withContext(this)
                .withPermission(ACCESS_FINE_LOCATION)
                .withListener(CompositePermissionListener(singlePermissionListener,
                    dialogPermissionListener))
                .check()
        } else {
            Dexter.withContext(this).withPermissions(BLUETOOTH_CONNECT, BLUETOOTH_SCAN).withListener(
                object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            enableBt()
                        } else if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied) {
                            startPermissionsError()
                        } else {
                            // A denial that is not permanent asks again at once, so this repeats
                            // until both permissions are granted or one is permanently denied.
                            permissionManagement()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(list: List<PermissionRequest>,
                                                                    permissionToken: PermissionToken) {
                        // Explains the request in a dialog; the request only continues when OK is
                        // pressed.
                        MaterialDialog.Builder(this@ConfiguratorActivity).title(R.string.localisationPermissionTitle)
                            .content(R.string.localisationPermissionMessage).positiveText(
                                android.R.string.ok)
                            .positiveColorRes(R.color.secondaryColor)
                            .onPositive { _: MaterialDialog?, _: DialogAction? ->
                                permissionToken.continuePermissionRequest()
                            }.show()
                    }
                }).check()
        }
    }

    /**
     * If Bluetooth is off, the system prompt is shown and the flow resumes in onActivityResult;
     * otherwise scanning starts directly.
     */
    private fun enableBt() {
        if (!btEnabled()) {
            val enableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT)
        } else {
            handleBtStateView()
        }
    }

    private fun btEnabled(): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // A device without a Bluetooth adapter counts as disabled, so scanning and panel switching
        // never happen on it.
        return adapter != null && adapter.isEnabled
    }

    private fun startPermissionsError() {
        // Opens the screen shown when a permission is refused for good or the denial dialog is
        // confirmed.
        startActivity(PermissionRequestActivity.getStartIntent(this))
    }

    companion object {
        /**
         * Request code for the Bluetooth enable prompt; onActivityResult handles every result the
         * same way, whatever the code.
         */
        private const val REQUEST_ENABLE_BT = 1000

        /**
         * Builds the intent other screens use to open this activity.
         */
        fun getStartIntent(ctx: Context) = Intent(ctx, ConfiguratorActivity::class.java)
    }
}
