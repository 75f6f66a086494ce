/*
 * Callbacks the technical data presenter uses to report connection, errors, shutter title and
 * shutter data.
 */
package com.talmenia.app.ui.fitter.technicalData

import com.talmenia.app.ui.base.BaseMvpView
import com.talmenia.lib.aero.model.ShutterData

interface TechnicalDataView : BaseMvpView {
    fun connected()
    fun communicationError()
    fun showData(shutterData: ShutterData)
    fun setShutterTitle(name: String?)
    fun isInvalidCode()
}
