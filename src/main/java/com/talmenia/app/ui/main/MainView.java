/*
 * Declares what the main-screen presenter can ask of its view. That covers starting a permission
 * request and other screens, showing the active shutter or a shutter list to pick from, showing
 * weather or reporting none, and carrying an evaluation prompt through its steps.
 */
package com.talmenia.app.ui.main;

import com.talmenia.app.data.models.WeatherApp;
import com.talmenia.app.ui.base.BaseMvpView;
import com.talmenia.lib.aero.model.ShutterList;
import com.talmenia.lib.aero.model.ShutterSettings;

public interface MainView extends BaseMvpView {

	void startPermissionRequest();

	void enableLocalisation();

	void canShutterSelection(Boolean canSelect);

	void setupUI(ShutterSettings activeShutter, Boolean showCamera, Boolean showSterilorXP, Boolean showNextPoolPilot);

	void displayActiveShutter(ShutterSettings activeShutter);

	void displayShutterSelection(ShutterList shutterList);

	void displayWeather(WeatherApp weatherApp);

	void startSettingsActivity();

	void startSearchActivity();

	void askForEvaluation();

	void startLampActivity();

	void continueEvaluation(Boolean positive);

	void noWeather();
}
