/*
 * Callbacks a presenter can invoke on its screen: connection, next step, invalid code,
 * communication failure, title and shutter data.
 */
package com.talmenia.app.ui.fitter.limitLearning;

import com.talmenia.app.ui.base.BaseMvpView;
import com.talmenia.lib.aero.model.ShutterData;

public interface LimitLearningView extends BaseMvpView {
    void connected();

    void handleNextStep();

    void isInvalidCode();

    void communicationError();

    void setShutterTitle(String title);

    void showData(ShutterData shutterData);
}
