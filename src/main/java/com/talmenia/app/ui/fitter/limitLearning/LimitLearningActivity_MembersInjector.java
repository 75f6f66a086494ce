/*
 * Gives LimitLearningActivity its presenter through Dagger members injection: injectMembers pulls
 * one presenter from the stored provider and writes it straight into the activity's
 * limitLearningPresenter field. That field stays unset until injection has run on the instance.
 */
package com.talmenia.app.ui.fitter.limitLearning;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LimitLearningActivity_MembersInjector implements MembersInjector<LimitLearningActivity> {
  private final Provider<LimitLearningPresenter> limitLearningPresenterProvider;

  public LimitLearningActivity_MembersInjector(
      Provider<LimitLearningPresenter> limitLearningPresenterProvider) {
    this.limitLearningPresenterProvider = limitLearningPresenterProvider;
  }

  public static MembersInjector<LimitLearningActivity> create(
      Provider<LimitLearningPresenter> limitLearningPresenterProvider) {
    return new LimitLearningActivity_MembersInjector(limitLearningPresenterProvider);
  }

  @Override
  public void injectMembers(LimitLearningActivity instance) {
    injectLimitLearningPresenter(instance, limitLearningPresenterProvider.get());
  }

  /**
   * Static, so a presenter that is already in hand can be assigned without any provider.
   */
  public static void injectLimitLearningPresenter(LimitLearningActivity instance,
      LimitLearningPresenter limitLearningPresenter) {
    instance.limitLearningPresenter = limitLearningPresenter;
  }
}
