/*
 * Callbacks through which ShutterDetailPresenter drives the detail screen: leaving it, showing the
 * loaded name and key prefix, and showing geocoding results, search progress and the selected
 * weather location.
 */
package com.talmenia.app.ui.shutterDetail;

import android.location.Address;

import com.talmenia.app.ui.base.BaseMvpView;
import com.talmenia.lib.aero.model.LocationItem;

import java.util.List;

public interface ShutterDetailView extends BaseMvpView {

    void startSettingsActivity();

    void startMainActivity();

    void goBack();

    void setName(String name, Boolean edit, String shutterNamePrefix);

    void fillLocation(List<Address> locationResults);

    void setSearchingLocation(boolean searching);

    void updateSelectedLocation(LocationItem selected);
}
