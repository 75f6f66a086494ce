/*
 * Coordinates the self test between the shutter services and the view. getCurrentShutter loads the
 * shutter settings, sets the title, and only then starts the Bluetooth state watch and the
 * configuration notification registration. Each notification marks the view connected, flags an
 * invalid code and forwards the data. sendSelfTestCommand runs the command on the io scheduler and
 * reports back on the main thread. Every subscription is added to disposables.
 */
package com.talmenia.app.ui.fitter.selfTest

import com.talmenia.app.data.service.ApplicationService
import com.talmenia.app.data.service.PhysicalShutterService
import com.talmenia.app.ui.base.TalmeniaBasePresenter
import com.talmenia.app.utils.getConfiguration
import com.talmenia.app.utils.getCurrentShutter
import com.talmenia.app.utils.registerForConfigurationNotify
import com.talmenia.app.utils.watchForBtState
import com.talmenia.lib.aero.model.ShutterSettings
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

class SelfTestPresenter @Inject constructor(
        private val physicalShutterService: PhysicalShutterService,
        private val applicationService: ApplicationService
) : TalmeniaBasePresenter<SelfTestView>() {

    /**
     * Caches the last loaded shutter; this is the only write in this presenter.
     */
    private var currentShutter: ShutterSettings? = null

    fun getCurrentShutter() {
        val dis = applicationService.getCurrentShutter { shutter ->
            currentShutter = shutter
            if (shutter.hasName()) mvpView.setShutterTitle(shutter.name)
            // The watchers are registered only after the shutter is known, in this order.
            watchForBtState()
            registerForNotify()
        }
        disposables.add(dis)
    }

    fun watchForBtState() {
        // Any false connection state reports a communication error; the safe call skips it when no
        // view is attached.
        val dis = physicalShutterService.watchForBtState { connected ->
            if (!connected) mvpView?.communicationError()
        }
        disposables.add(dis)
    }

    private fun registerForNotify() {
        // Passes getConfiguration as a function reference to the helper, alongside the
        // per-notification handler.
        val dis = physicalShutterService.registerForConfigurationNotify(this::getConfiguration) {
            // A Throwable from any view call is swallowed here and not propagated out of the
            // callback. showData still runs after an invalid-code warning.
            try {
                mvpView.connected()
                if (it.invalidCode()) mvpView.isInvalidCode()
                mvpView.showData(it)
            } catch (e: Throwable) {
                // Failures while updating the view are ignored
            }
        }
        disposables.add(dis)
    }

    /**
     * Kept internal so it can be passed as a method reference. Success marks the view connected,
     * and failure shows the error dialog.
     */
    internal fun getConfiguration() {
        val dis = physicalShutterService.getConfiguration({
            mvpView.connected()
        }, {
            mvpView.communicationError()
        })
        disposables.add(dis)
    }

    fun sendSelfTestCommand() {
        // subscribeOn moves the send to the io scheduler wherever it sits in the chain, and
        // observeOn delivers the view calls on the main thread.
        val dis = physicalShutterService.sendAutoTestCommand(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Timber.d("Self test command sent")
                    mvpView.waitingTechnicalData()
                }, {
                    mvpView.communicationError()
                })
        disposables.add(dis)
    }
}
