/*
 * Callbacks the manual control presenter uses to update its screen.
 */
package com.talmenia.app.ui.fitter.manualControl

import com.talmenia.app.ui.base.BaseMvpView

interface ManualControlView: BaseMvpView {
    fun connected()
    fun communicationError()
    fun isInvalidCode()
    fun setShutterTitle(name: String?)
}
