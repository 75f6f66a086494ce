/*
 * Runs the manual shutter control screen: getCurrentShutter loads the current shutter, shows its
 * name, then starts watching Bluetooth and registers for configuration notifications. A valid
 * notification starts a connection-state watcher, while a configuration reply starts the
 * connection loop, whose first message tells the view it is connected. isConnected is shared
 * between the loop, which writes it, and the watcher, which reads it, so a disconnection is only
 * reported once the loop has seen a connection. Opening and closing commands run as separately
 * held streams that carry the force flag, and detachView cancels everything and disconnects the
 * shutter.
 */
package com.talmenia.app.ui.fitter.manualControl

import com.talmenia.app.data.service.ApplicationService
import com.talmenia.app.data.service.PhysicalShutterService
import com.talmenia.app.ui.base.TalmeniaBasePresenter
import com.talmenia.app.utils.disposeIfItsNot
import com.talmenia.app.utils.getConfiguration
import com.talmenia.app.utils.getCurrentShutter
import com.talmenia.app.utils.registerForConfigurationNotify
import com.talmenia.app.utils.sendClosings
import com.talmenia.app.utils.sendOpenings
import com.talmenia.app.utils.startConnectionLoop
import com.talmenia.app.utils.watchConnexionState
import com.talmenia.app.utils.watchForBtState
import com.talmenia.lib.aero.model.ShutterSettings
import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class ManualControlPresenter @Inject constructor(
    private val physicalShutterService: PhysicalShutterService,
    private val applicationService: ApplicationService
): TalmeniaBasePresenter<ManualControlView>() {

    /**
     * Opening and closing are held in separate fields so each stop call cancels only its own
     * command stream.
     */
    private var closingDisposable : Disposable? = null
    private var openingDisposable : Disposable? = null
    /**
     * Written by the connection loop callback and cleared in stopConnectionLoop, so a DISCONNECTED
     * state before a connection, or after the loop stops, raises no error.
     */
    private var isConnected: Boolean = false
    private var connectionLoopDisposable: Disposable? = null
    private var connexionStateDisposable : Disposable? = null
    /**
     * Set only by enableForce and never cleared here, so once enabled, every later opening or
     * closing is sent with force.
     */
    private var forceMode = false
    /**
     * Never set back to true, so connected() reaches the view at most once per presenter, even if
     * the loop is restarted.
     */
    private var isFirstMessageInLoop = true
    private var currentShutter: ShutterSettings? = null

    /**
     * =============================================================================================
     * Lifecycle
     * =============================================================================================
    */

    override fun detachView() {
        // The connection-state watcher is disposed before disconnect(), so any disconnection state
        // emitted afterwards no longer reaches the view.
        stopWatchConnexionState()
        stopClosing()
        stopOpening()
        stopConnectionLoop()
        this.physicalShutterService.disconnect()
        super.detachView()
    }


    /**
     * =============================================================================================
     * Plug Connection
     * =============================================================================================
     */

    fun getCurrentShutter() {
        // Bluetooth watching and notification registration are chained from this callback, so both
        // start only after the shutter has loaded; each call adds a new set of subscriptions.
        disposables.add(this.applicationService.getCurrentShutter { currentShutter ->
            this.currentShutter = currentShutter
            // Without a name, the view's title is left unchanged.
            if (currentShutter.hasName()) {
                mvpView.setShutterTitle(currentShutter.name)
            }
            this.watchForBtState()
            this.registerForNotify()

        })
    }

    fun watchForBtState() {
        // Only a false value is acted on; Bluetooth coming back on produces no view call.
        disposables.add(this.physicalShutterService.watchForBtState { isBluetoothActive ->
            if (!isBluetoothActive) {
                mvpView.communicationError()
            }
        })
    }

    private fun watchForConnexionState() {
        stopWatchConnexionState()
        // Kept in its own field rather than in disposables so it can be replaced; the stop call
        // above leaves only one watcher after repeated valid notifications.
        connexionStateDisposable = this.physicalShutterService.watchConnexionState { connexionState ->
            when(connexionState) {
                RxBleConnection.RxBleConnectionState.DISCONNECTED -> {
                    if (isConnected) {
                        mvpView.communicationError()
                    }
                }
                else -> { }
            }
        }
    }

    private fun stopWatchConnexionState() {
        connexionStateDisposable?.disposeIfItsNot()
    }


    fun registerForNotify() {
        // getConfiguration is handed over as a function reference, and the trailing lambda
        // receives each notification: an invalid code is shown to the view, otherwise
        // connection-state watching begins.
        disposables.add(this.physicalShutterService.registerForConfigurationNotify(this::getConfiguration) {
            if (it.invalidCode()) {
                mvpView.isInvalidCode()
            } else {
                watchForConnexionState()
            }
        })
    }

    fun getConfiguration() {
        // A configuration reply starts the connection loop, and a failure is reported as a
        // communication error.
        disposables.add(this.physicalShutterService.getConfiguration({
            this.startConnectionLoop()
        }, {
            mvpView.communicationError()
        }))
    }

/**
 * ==============================================
 * Connection loop
 * ==============================================
 */

    private fun startConnectionLoop() {
        // A loop from an earlier configuration reply is stopped first.
        connectionLoopDisposable?.disposeIfItsNot()
        // The three callbacks receive the connection flag, each loop message and errors, in that
        // order.
        connectionLoopDisposable = this.physicalShutterService.startConnectionLoop({ isConnected ->
            this.isConnected = isConnected
        }, {
            if (isFirstMessageInLoop) {
                mvpView.connected()
                isFirstMessageInLoop = false
            }
        }, {
            mvpView.communicationError()
        })
    }

    private fun stopConnectionLoop() {
        // The flag is cleared before disposing, so a disconnection reported afterwards is treated
        // as expected.
        isConnected = false
        connectionLoopDisposable?.disposeIfItsNot()
    }

    /*
    * ================================================
    * Opening the shutter
    * ================================================
    */
    fun startOpening() {
        // forceMode is read when the call is made, so enableForce only affects openings started
        // afterwards. An opening still running is stopped first.
        stopOpening()
        this.openingDisposable = this.physicalShutterService.sendOpenings(true, forceMode)
    }

    fun stopOpening() {
        // Does nothing when no opening has been started.
        this.openingDisposable?.disposeIfItsNot()
    }

    /*
    * ================================================
    * Closing the shutter
    * ================================================
    */
    fun startClosing() {
        // Only an earlier closing is stopped here; an opening that is still running keeps going.
        stopClosing()
        this.closingDisposable = this.physicalShutterService.sendClosings(true, forceMode)
    }

    fun stopClosing() {
        this.closingDisposable?.disposeIfItsNot()
    }

    fun enableForce() {
        this.forceMode = true
    }

}
