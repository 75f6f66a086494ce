/*
 * The two outcomes the security presenter can ask its screen for.
 */
package com.talmenia.app.ui.security;

import com.talmenia.app.ui.base.BaseMvpView;

public interface SecurityView extends BaseMvpView {

    void finalizeProcess();

    void startOnBoarding();
}
