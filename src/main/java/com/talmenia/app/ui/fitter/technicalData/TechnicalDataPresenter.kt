/*
 * Loads the current shutter, then subscribes to its configuration notifications and Bluetooth
 * state. Once the notification channel is ready it requests the configuration, and each
 * notification pushes data to the view and flags an invalid code. Every subscription goes into
 * disposables.
 */
package com.talmenia.app.ui.fitter.technicalData

import com.talmenia.app.data.service.ApplicationService
import com.talmenia.app.data.service.PhysicalShutterService
import com.talmenia.app.ui.base.TalmeniaBasePresenter
import com.talmenia.app.utils.getConfiguration
import com.talmenia.app.utils.getCurrentShutter
import com.talmenia.app.utils.registerForConfigurationNotify
import com.talmenia.app.utils.watchForBtState
import com.talmenia.lib.aero.model.ShutterSettings

import javax.inject.Inject

class TechnicalDataPresenter
@Inject constructor(private var physicalShutterService: PhysicalShutterService,
                    private var applicationService: ApplicationService) :
        TalmeniaBasePresenter<TechnicalDataView>() {
    private var currentShutter: ShutterSettings? = null

    override fun detachView() {
        // Closes the shutter connection before the base detach so the link does not outlive the
        // screen.
        physicalShutterService.disconnect()
        super.detachView()
    }

    fun getCurrentShutter() {
        disposables.add(applicationService.getCurrentShutter {
            currentShutter = it
            if(it.hasName()) mvpView.setShutterTitle(it.name)
            // The notification subscription and Bluetooth watch start only once the current
            // shutter is known.
            registerForNotify()
            watchForBtState()
        })
    }

    fun watchForBtState() {
        disposables.add(physicalShutterService.watchForBtState {
            // A false state means the link dropped and is reported as a communication error.
            if(!it) mvpView.communicationError()
        })
    }

    private fun registerForNotify() {
        disposables.add(physicalShutterService.registerForConfigurationNotify(
            onReady = { getConfiguration() },
            onNotify = {
                mvpView.showData(it)
                if(it.invalidCode()) mvpView.isInvalidCode()
            }))
    }

    fun getConfiguration() {
        disposables.add(physicalShutterService.getConfiguration(
            onDone = { mvpView.connected() },
            onError = { mvpView.communicationError() }))
    }
}
