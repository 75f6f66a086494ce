/*
 * Declares the callbacks a lamp screen implements. Its presenter uses them to push shutter
 * configuration and planner data, loader and error states, and navigation back to the main screen.
 */
package com.talmenia.app.ui.lamp;

import com.talmenia.app.ui.base.BaseMvpView;
import com.talmenia.lib.aero.model.AmbianceInteraction;
import com.talmenia.lib.aero.model.ShutterData;

public interface LampView extends BaseMvpView {
    void setShutterTitle(String title);

    void communicationError(boolean isFatal);

    void displayCurrentConfiguration(ShutterData data);

    void displayPlanner(AmbianceInteraction ambiance);

    void displayPlannerLoader();

    void isInvalidCode();

    void startLoader();

    void stopLoader();

    void startMainActivity();

    void notifyNewPlannerData();

    void enableAmbiance(Boolean enable);
}
