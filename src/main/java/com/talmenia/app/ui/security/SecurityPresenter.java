/*
 * Decides where the security screen leads by asking the application service whether onboarding was
 * already visited, then telling the attached view to finish the hand-off or to start onboarding.
 */
package com.talmenia.app.ui.security;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.ui.base.TalmeniaBasePresenter;

import javax.inject.Inject;

public class SecurityPresenter extends TalmeniaBasePresenter<SecurityView> {

    @Inject
    public SecurityPresenter(ApplicationService applicationService) {
        this.applicationService = applicationService;
    }

    private final ApplicationService applicationService;

    /**
     * A view must already be attached, because both branches call mvpView.
     */
    void isOnBoardingAlreadyVisited() {
        if (applicationService.isOnBoardingAlreadyVisited()) {
            mvpView.finalizeProcess();
        } else {
            mvpView.startOnBoarding();
        }
    }
}
