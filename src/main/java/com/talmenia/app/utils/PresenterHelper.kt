/*
 * Turns the shutter service's reactive streams into callback-style subscriptions that run the work
 * on the io scheduler and deliver results on the Android main thread. Each function returns its
 * Disposable, so the caller owns the subscription and ends it, for example with disposeIfItsNot.
 * Errors are logged, handed to a callback or dropped, depending on the function.
 */
package com.talmenia.app.utils

import com.talmenia.app.data.service.ApplicationService
import com.talmenia.app.data.service.PhysicalShutterService
import com.talmenia.lib.aero.model.ShutterData
import com.talmenia.lib.aero.model.ShutterSettings
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * onDone runs for each shutter setting that activeShutter emits until disposed, and errors are
 * only logged.
 */
fun ApplicationService.getCurrentShutter(onDone: (ShutterSettings) -> Unit) = activeShutter
    .observeOn(AndroidSchedulers.mainThread())
    .subscribeOn(Schedulers.io())
    .subscribe(
        { onDone(it) },
        Timber::e
    )


/**
 * Reduces the Bluetooth client state to a flag that is true only for READY and false for every
 * other state.
 */
fun PhysicalShutterService.watchForBtState(
    onDone: (Boolean) -> Unit
) =
    watchBtIsAvailable()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(
            { onDone(it == RxBleClient.State.READY) },
            Timber::e
        )


fun PhysicalShutterService.watchConnexionState(
    onDone: (RxBleConnection.RxBleConnectionState) -> Unit
) =
    watchConnexionState()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(
            { onDone(it) },
            Timber::e
        )


fun Disposable.disposeIfItsNot() {
    if (!isDisposed) {
        dispose()
    }
}


/**
 * retry(2) resubscribes up to twice, giving three attempts before onError, which does not receive
 * the error.
 */
fun PhysicalShutterService.getConfiguration(
    onDone: () -> Unit,
    onError: () -> Unit
) =
    sendGetConfiguration()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .retry(2)
        .subscribe({
            onDone()

        }, {
            onError()
        })


/**
 * takeUntil still forwards the first item whose invalidCode() is true, and then completes, so that
 * item reaches onNotify and ends the stream. Errors are logged at debug level only.
 */
fun PhysicalShutterService.registerForConfigurationNotify(
    onReady: () -> Unit,
    onNotify: (ShutterData) -> Unit
) =
    this
        .registerForConfigurationChange {
            // The service calls this lambda once notifications are set up, letting the caller ask
            // for the configuration.
            onReady()
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .takeUntil { it.invalidCode() }
        .subscribe({
            onNotify(it)

        }, { Timber.d(it) })


/**
 * onSubscribe gets true when the subscription starts, before any message, and this function never
 * passes false.
 */
fun PhysicalShutterService.startConnectionLoop(
    onSubscribe: (Boolean) -> Unit,
    onMessage: (String) -> Unit,
    onError: (Throwable) -> Unit
) =
    loopSendingCommand()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnSubscribe { onSubscribe(true) }
        .subscribe(
            {
                onMessage(it)
            }, {
                onError(it)
            }
        )


/**
 * Both the result and any error are discarded, so the returned Disposable is the caller's only
 * handle.
 */
fun PhysicalShutterService.sendOpenings(
    fitterMode: Boolean = false,
    force: Boolean = false
) =
    sendOpening(fitterMode, force)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe({ }, { })


fun PhysicalShutterService.sendClosings(
    fitterMode: Boolean = false,
    force: Boolean = false
) =
    sendClosing(fitterMode, force)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe({ }, { })
