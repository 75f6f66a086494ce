/*
 * Callbacks a presenter uses to drive a self-test screen, from waiting for technical data through
 * connection, errors and shutter data display.
 */
package com.talmenia.app.ui.fitter.selfTest

import com.talmenia.app.ui.base.BaseMvpView
import com.talmenia.lib.aero.model.ShutterData

interface SelfTestView : BaseMvpView {
    fun waitingTechnicalData()
    fun connected()
    fun communicationError()
    fun showData(shutterData: ShutterData)
    fun setShutterTitle(name: String?)
    fun isInvalidCode()
}
