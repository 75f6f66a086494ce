/*
 * Presenter for the onboarding screen. It fetches the active shutter so the view can build its
 * pages, and records that onboarding was completed.
 */
package com.talmenia.app.ui.onboarding;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.ui.base.TalmeniaBasePresenter;
import com.talmenia.lib.aero.model.ShutterSettings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

public class OnboardingPresenter extends TalmeniaBasePresenter<OnboardingView> {

	private final ApplicationService applicationService;

	private ShutterSettings shutterSettings;

	@Inject
	public OnboardingPresenter(ApplicationService applicationService) {
		this.applicationService = applicationService;
	}

	/**
	 * Saves the visited flag, then has the view open the main screen. mvpView must be attached
	 * when this is called.
	 */
	void setOnBoardingVisited() {
		applicationService.setOnBoardingVisited(true);
		mvpView.startMainActivity();
	}

	void getActiveShutter() {
		// The query is subscribed on the io scheduler and its result is delivered on the main
		// thread, where loadData touches views. Errors are only logged. The subscription goes into
		// the base presenter's disposables.
		final Disposable subscription = applicationService.getActiveShutter()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(activeShutter -> mvpView.loadData(activeShutter), Timber::e);
		disposables.add(subscription);
	}
}
