package com.talmenia.app.ui.settings.fitter

import com.talmenia.app.ui.base.TalmeniaBasePresenter
import javax.inject.Inject

/**
 * Declares no members of its own, so all its behaviour comes from TalmeniaBasePresenter.
 */
class FitterPresenter @Inject constructor() : TalmeniaBasePresenter<FitterView>()
