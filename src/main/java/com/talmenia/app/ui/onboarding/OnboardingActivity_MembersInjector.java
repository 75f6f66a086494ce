/*
 * Dagger members injector that fills the presenter field of OnboardingActivity. create wraps a
 * presenter provider. injectMembers takes one presenter from it on each call and hands it to the
 * static injectOnboardingPresenter, which assigns the activity field directly, so that field must
 * stay non-private. OnboardingActivity relies on this running before attachView.
 */
package com.talmenia.app.ui.onboarding;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardingActivity_MembersInjector implements MembersInjector<OnboardingActivity> {
  private final Provider<OnboardingPresenter> onboardingPresenterProvider;

  public OnboardingActivity_MembersInjector(
      Provider<OnboardingPresenter> onboardingPresenterProvider) {
    this.onboardingPresenterProvider = onboardingPresenterProvider;
  }

  public static MembersInjector<OnboardingActivity> create(
      Provider<OnboardingPresenter> onboardingPresenterProvider) {
    return new OnboardingActivity_MembersInjector(onboardingPresenterProvider);
  }

  @Override
  public void injectMembers(OnboardingActivity instance) {
    injectOnboardingPresenter(instance, onboardingPresenterProvider.get());
  }

  public static void injectOnboardingPresenter(OnboardingActivity instance,
      OnboardingPresenter onboardingPresenter) {
    instance.onboardingPresenter = onboardingPresenter;
  }
}
