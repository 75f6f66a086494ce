/*
 * Contract through which the list presenter hands the loaded shutters to its screen.
 */
package com.talmenia.app.ui.shutterList;

import com.talmenia.app.ui.base.BaseMvpView;
import com.talmenia.lib.aero.model.ShutterSettings;

import java.util.List;

public interface ShutterListView extends BaseMvpView {
    void showShutters(List<ShutterSettings> shutters);
}
