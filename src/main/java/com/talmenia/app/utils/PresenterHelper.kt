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
 * Work runs on the io scheduler and onDone runs on the main thread. The returned Disposable must
 * be disposed by the caller to stop updates.
 */
fun getCurrentShutter(applicationService: ApplicationService, onDone: (ShutterSettings) -> Unit) = applicationService.activeShutter
    .observeOn(AndroidSchedulers.mainThread())
    .subscribeOn(Schedulers.io())
    .subscribe(
        { onDone(it) },
        Timber::e
    )


/**
 * onDone gets true only for RxBleClient.State.READY and false for every other state.
 */
fun watchForBtState(
    physicalShutterService: PhysicalShutterService,
    onDone: (Boolean) -> Unit
) =
    physicalShutterService.watchBtIsAvailable()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(
            { onDone(it == RxBleClient.State.READY) },
            Timber::e
        )


fun watchConnexionState(
    physicalShutterService: PhysicalShutterService,
    onDone: (RxBleConnection.RxBleConnectionState) -> Unit
) =
    physicalShutterService.watchConnexionState()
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


fun getConfiguration(
    physicalShutterService: PhysicalShutterService,
    onDone: () -> Unit,
    onError: () -> Unit
) =
    physicalShutterService
        .sendGetConfiguration()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .retry(2)
        .subscribe({
            onDone()

        }, {
            onError()
        })


fun registerForConfigurationNotify(
    physicalShutterService: PhysicalShutterService,
    onReady: () -> Unit,
    onNotify: (ShutterData) -> Unit
) =
    physicalShutterService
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


fun startConnectionLoop(
    physicalShutterService: PhysicalShutterService,
    onSubscribe: (Boolean) -> Unit,
    onMessage: (String) -> Unit,
    onError: (Throwable) -> Unit
) =
    physicalShutterService
        .loopSendingCommand()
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


fun sendOpenings(
    physicalShutterService: PhysicalShutterService,
    fitterMode: Boolean = false,
    force: Boolean = false
) =
    physicalShutterService
        .sendOpening(fitterMode, force)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe({ }, { })


fun sendClosings(
    physicalShutterService: PhysicalShutterService,
    fitterMode: Boolean = false,
    force: Boolean = false
) =
    physicalShutterService
        .sendClosing(fitterMode, force)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe({ }, { })


// Extension forms of the helpers above, for presenters that call them on the service. Each runs the
// plain helper; @JvmName keeps the two apart on the JVM.
@JvmName("getCurrentShutterOf")
fun ApplicationService.getCurrentShutter(onDone: (ShutterSettings) -> Unit): Disposable = getCurrentShutter(this, onDone)

@JvmName("watchForBtStateOf")
fun PhysicalShutterService.watchForBtState(onDone: (Boolean) -> Unit): Disposable = watchForBtState(this, onDone)

@JvmName("watchConnexionStateOf")
fun PhysicalShutterService.watchConnexionState(onDone: (RxBleConnection.RxBleConnectionState) -> Unit): Disposable =
    watchConnexionState(this, onDone)

@JvmName("getConfigurationOf")
fun PhysicalShutterService.getConfiguration(onDone: () -> Unit, onError: () -> Unit): Disposable =
    getConfiguration(this, onDone, onError)

@JvmName("registerForConfigurationNotifyOf")
fun PhysicalShutterService.registerForConfigurationNotify(onReady: () -> Unit, onNotify: (ShutterData) -> Unit): Disposable =
    registerForConfigurationNotify(this, onReady, onNotify)

@JvmName("startConnectionLoopOf")
fun PhysicalShutterService.startConnectionLoop(
    onSubscribe: (Boolean) -> Unit,
    onMessage: (String) -> Unit,
    onError: (Throwable) -> Unit
): Disposable = startConnectionLoop(this, onSubscribe, onMessage, onError)

@JvmName("sendOpeningsOf")
fun PhysicalShutterService.sendOpenings(fitterMode: Boolean = false, force: Boolean = false): Disposable =
    sendOpenings(this, fitterMode, force)

@JvmName("sendClosingsOf")
fun PhysicalShutterService.sendClosings(fitterMode: Boolean = false, force: Boolean = false): Disposable =
    sendClosings(this, fitterMode, force)
