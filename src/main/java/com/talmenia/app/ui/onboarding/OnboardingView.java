/*
 * Callbacks the onboarding presenter makes: build the pages from shutter settings, or go to the
 * main screen.
 */
package com.talmenia.app.ui.onboarding;

import com.talmenia.app.ui.base.BaseMvpView;
import com.talmenia.lib.aero.model.ShutterSettings;

public interface OnboardingView extends BaseMvpView {
	void startMainActivity();

	void loadData(ShutterSettings shutterSettings);
}
