package com.talmenia.app.ui.fitter.options

import com.talmenia.app.ui.base.BaseMvpView
import com.talmenia.lib.aero.model.ShutterData

/**
 * Callbacks OptionsPresenter uses to drive the options screen: title, connection state,
 * configuration display, success toasts and error dialogs.
 */
interface OptionsView: BaseMvpView
{
    fun setShutterTitle(name: String?)
    fun connected()
    fun errorOccured()
    fun updateSucceed()
    fun showCurrentConfiguration(shutterData: ShutterData)
    fun communicationError()
    fun isInvalidCode()
}
