/*
 * Callbacks the search presenter uses to update the search screen, report the scan count and
 * errors, and move on to key entry.
 */
package com.talmenia.app.ui.search;

import com.talmenia.app.ui.base.BaseMvpView;
import com.talmenia.lib.aero.model.ShutterSettings;

import java.util.List;

public interface SearchView extends BaseMvpView {
    void doScan();

    void scanInProgress();

    void scanStop();

    void setCount(int count);

    void deviceSelection(final List<ShutterSettings> settings);

    void showError();

    void requestDeviceKey();
}
