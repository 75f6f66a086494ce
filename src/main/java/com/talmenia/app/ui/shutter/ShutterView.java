/*
 * Screen callbacks that ShutterPresenter uses to show connection, movement, error and
 * cover-position state; its subscriptions deliver them on the main thread.
 */
package com.talmenia.app.ui.shutter;

import com.talmenia.app.ui.base.BaseMvpView;
import com.talmenia.lib.aero.model.CoverState;
import com.talmenia.lib.aero.model.WaterLevelState;

public interface ShutterView extends BaseMvpView {

    void isInvalidCode();

    void startMainActivity();

    /**
     * Overloaded by error type, for cover states and water levels that the presenter reports as
     * errors.
     */
    void cardHasError(CoverState immeoError);

    void cardHasError(WaterLevelState waterError);

    void showNotInitialized();

    void setStateOpenningShutter();

    void startAnimateLoop(Boolean isOpening);

    /**
     * position is the card's raw value; movement is IGNORED when the position did not change.
     */
    void updateCoverPosition(int position, CoverMovement movement);

    void setStateConnected();

    void setStateConnecting();

    void stopAnimateLoop();

    void setStateClosingShutter();

    void setShutterTitle(String shutterName);

    void markUserValidateOpening();

    void toggleStateOpening();

    void toggleStateClosing();

    /**
     * Every call in ShutterPresenter passes true.
     */
    void communicationError(boolean isFatal);
}
