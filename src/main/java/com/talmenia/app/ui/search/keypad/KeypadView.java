/*
 * Callbacks through which the presenter drives its screen: the loader, error and invalid-code
 * feedback, and navigation.
 */
package com.talmenia.app.ui.search.keypad;

import com.talmenia.app.ui.base.BaseMvpView;

public interface KeypadView extends BaseMvpView {
    void bleError();

    void startSecurityInformationActivity();

    void startMainActivity();

    void showLoader();

    void hideLoader(Boolean fullReset);

    void invalidCode();
}
