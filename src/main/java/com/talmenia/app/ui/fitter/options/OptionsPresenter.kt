/*
 * Drives OptionsActivity through OptionsView using PhysicalShutterService and ApplicationService,
 * keeping each subscription in the base presenter's disposables. getCurrentShutter loads the
 * current shutter, names it on the view, then starts watchForBtState and registerForNotify. The
 * set commands subscribe on the io scheduler and deliver results on the main thread, and a success
 * reads the configuration again through getConfiguration, whose success enables the view's
 * controls. detachView disconnects the physical shutter before the base detach.
 */
package com.talmenia.app.ui.fitter.options

import com.talmenia.app.data.service.ApplicationService
import com.talmenia.app.data.service.PhysicalShutterService
import com.talmenia.app.ui.base.TalmeniaBasePresenter
import com.talmenia.app.utils.getCurrentShutter
import com.talmenia.app.utils.getConfiguration
import com.talmenia.app.utils.registerForConfigurationNotify
import com.talmenia.app.utils.watchForBtState
import com.talmenia.lib.aero.model.ShutterSettings

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class OptionsPresenter @Inject constructor(private val physicalShutterService: PhysicalShutterService,
                                           private val applicationService: ApplicationService) : TalmeniaBasePresenter<OptionsView>()
{
    override fun detachView()
    {
        // Disconnecting here ties the shutter link to the view's lifetime; the activity calls
        // detachView from onDestroy.
        physicalShutterService.disconnect()
        super.detachView()
    }

    fun getCurrentShutter()
    {
        disposables.add(applicationService.getCurrentShutter
        {
            currentShutter = it
            // A shutter without a name leaves the view's title untouched.
            if(it.hasName())
            {
                mvpView.setShutterTitle(it.name)
            }
            // Bluetooth watching and notification registration start only after the current
            // shutter is known.
            watchForBtState()
            registerForNotify()
        })
    }






    fun watchForBtState()
    {
        disposables.add(physicalShutterService.watchForBtState
        {
            // A false Bluetooth state is treated as a lost link and reported as a communication
            // error.
            if(!it)
            {
                mvpView.communicationError()
            }
        })
    }

    fun registerForNotify()
    {
        disposables.add(physicalShutterService.registerForConfigurationNotify(
                {getConfiguration()}, {
                    mvpView.showCurrentConfiguration(it)
                    if(it.invalidCode())
                    {
                        mvpView.isInvalidCode()
                    }
                }))
    }

    fun sendNewElectrolyzerConfiguration(state: Boolean)
    {
        disposables.add(physicalShutterService.sendElectrolyzerSetCommand(state)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                        {
                            // Reading the configuration again refreshes the shown state after a
                            // successful set.
                            getConfiguration()
                            mvpView.updateSucceed()
                        },
                        {
                            mvpView.errorOccured()
                        }
            ))
    }

    fun sendNewWaterLevelConfiguration(state: Boolean)
    {
        disposables.add(
                physicalShutterService.sendWaterLeverSetCommand(state)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io()).subscribe(
                                {
                                    getConfiguration()
                                    mvpView.updateSucceed()
                                },
                                {
                                    mvpView.errorOccured()
                                }
                        )
        )
    }

    fun getConfiguration()
    {
        disposables.add(physicalShutterService.getConfiguration({
            mvpView.connected()
        }, {
            mvpView.communicationError()
        }))
    }

    private var currentShutter: ShutterSettings? = null
}
