/*
 * Drives the limit learning screen by chaining calls. Loading the current shutter sets the title,
 * watches Bluetooth state and registers for configuration replies. Each valid reply starts a
 * connection state watch and shows the data, and a configuration request started the same way
 * begins the connection loop. Open, close, limit learning and self-test commands are sent on
 * request. The loop, state watch, opening and closing streams live in their own fields, so each
 * can be replaced or stopped alone, and detachView disposes all of them.
 */
package com.talmenia.app.ui.fitter.limitLearning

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

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class LimitLearningPresenter @Inject constructor(
    private var physicalShutterService: PhysicalShutterService,
    private var applicationService: ApplicationService
) : TalmeniaBasePresenter<LimitLearningView>() {
    /**
     * Kept outside the shared disposables set, so detachView must dispose each one itself.
     */
    private var connexionStateDisposable: Disposable? = null
    private var connectionLoopDisposable: Disposable? = null
    private var openingDisposable: Disposable? = null
    private var closingDisposable: Disposable? = null
    /**
     * Set from the connection loop's callback. A DISCONNECTED state counts as an error only while
     * this is true.
     */
    private var isConnected = false
    /**
     * Set to false after the first loop message and never set back here, so connected() reaches
     * the view at most once per presenter.
     */
    private var isFirstMessageInLoop = true
    private var currentShutter: ShutterSettings? = null


    override fun detachView() {
        physicalShutterService.disconnect()
        stopWatchConnexionState()
        stopConnectionLoop()
        stopOpening()
        stopClosing()
        super.detachView()
    }

    fun getCurrentShutter() {
        disposables.add(applicationService.getCurrentShutter { shutter ->
            currentShutter = shutter
            // A shutter without a name leaves the view's title unchanged.
            if (shutter.hasName())
                mvpView.setShutterTitle(shutter.name)
            watchForBtState()
            registerForNotify()
        })
    }

    fun watchForBtState() {
        disposables.add(physicalShutterService.watchForBtState {
            if (!it)
                mvpView.communicationError()
        })
    }

    fun registerForNotify() {
        disposables.add(physicalShutterService.registerForConfigurationNotify(
            ::getConfiguration
        ) {
            // An invalid code shows its error and starts neither the connection watch nor the data
            // display.
            if (it.invalidCode())
                mvpView.isInvalidCode()
            else {
                watchForConnexionState()
                mvpView.showData(it)
            }
        })
    }

    private fun startConnectionLoop() {
        // A loop from an earlier configuration reply is stopped first.
        connectionLoopDisposable?.disposeIfItsNot()
        connectionLoopDisposable = physicalShutterService.startConnectionLoop(
            { connected -> isConnected = connected },
            {
                if (isFirstMessageInLoop) {
                    mvpView.connected()
                    isFirstMessageInLoop = false
                }
            },
            { mvpView.communicationError() }
        )
    }

    /**
     * Clearing the flag first means a later DISCONNECTED state is not reported as a communication
     * error.
     */
    private fun stopConnectionLoop() {
        isConnected = false
        connectionLoopDisposable?.disposeIfItsNot()
    }

    private fun watchForConnexionState() {
        // Disposes any earlier watch first, so each reply leaves only one watcher running.
        stopWatchConnexionState()
        connexionStateDisposable = physicalShutterService.watchConnexionState {
            if (it == RxBleConnection.RxBleConnectionState.DISCONNECTED && isConnected)
                mvpView.communicationError()
        }
    }

    private fun stopWatchConnexionState() {
        connexionStateDisposable?.disposeIfItsNot()
    }

    fun startOpening() {
        // Opening here is allowed with magnets open and night mode on. An opening still running
        // is stopped first.
        stopOpening()
        openingDisposable = physicalShutterService.sendOpenings(fitterMode = true, force = true)
    }

    fun stopOpening() {
        openingDisposable?.disposeIfItsNot()
    }

    fun startClosing() {
        // Overwriting the field without disposing first would leave the earlier closing stream
        // running with no reference to stop it.
        stopClosing()
        closingDisposable =
            physicalShutterService.sendClosings(fitterMode = true, force = true)
    }

    fun stopClosing() {
        closingDisposable?.disposeIfItsNot()
    }

    internal fun getConfiguration() {
        // On success the connection loop starts. On failure the view gets a communication error.
        disposables.add(physicalShutterService.getConfiguration(
            ::startConnectionLoop
        ) {
            mvpView.communicationError()
        })
    }

    fun sendLimitLearningCommand(step: LimitLearningActivity.Step) {
        // Only the CLOSE step sends true, and every other step sends false. The result comes back
        // on the main thread, and success moves the view to its next step.
        disposables.add(physicalShutterService.sendLimitLearningCommand(step == LimitLearningActivity.Step.CLOSE)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(
                {
                    mvpView.handleNextStep()
                },
                {
                    mvpView.communicationError()
                }
            ))
    }

    fun sendSelfTestCommand() {
        // The view moves to its next step before the self-test is sent, so the step changes
        // whatever the reply. Only an error reaches the view afterwards.
        mvpView.handleNextStep()
        disposables.add(physicalShutterService.sendAutoTestCommand(false)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(
                {
                    // the result is ignored
                },
                {
                    mvpView.communicationError()
                }
            ))
    }
}
