/*
 * Screen callbacks the settings presenter drives. The presenter shown here calls four of them:
 * search, main screen, the Immeo flag and the user guide link, which may receive null.
 */
package com.talmenia.app.ui.settings;

import com.talmenia.app.ui.base.BaseMvpView;
import com.talmenia.lib.aero.model.ShutterSettings;

public interface SettingsView extends BaseMvpView {

    void startSearchAction();

    void startMainActivity();

    void shouldDisplayShutterList(Boolean hasOtherShutters);

    void showUserGuideLink(ShutterSettings shutterSettings);

    void showFitterMode();

    void isImmeo(boolean isImmeo);
}
