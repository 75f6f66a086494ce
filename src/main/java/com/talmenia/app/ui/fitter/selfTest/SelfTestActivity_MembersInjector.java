/*
 * Gives SelfTestActivity its presenter through Dagger members injection: each injectMembers call
 * fetches a presenter from the stored provider and writes it into the activity's selfTestPresenter
 * field.
 */
package com.talmenia.app.ui.fitter.selfTest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelfTestActivity_MembersInjector implements MembersInjector<SelfTestActivity> {
  private final Provider<SelfTestPresenter> selfTestPresenterProvider;

  public SelfTestActivity_MembersInjector(
      Provider<SelfTestPresenter> selfTestPresenterProvider) {
    this.selfTestPresenterProvider = selfTestPresenterProvider;
  }

  public static MembersInjector<SelfTestActivity> create(
      Provider<SelfTestPresenter> selfTestPresenterProvider) {
    return new SelfTestActivity_MembersInjector(selfTestPresenterProvider);
  }

  @Override
  public void injectMembers(SelfTestActivity instance) {
    injectSelfTestPresenter(instance, selfTestPresenterProvider.get());
  }

  /**
   * Writes the field directly, so the field must stay visible to this package; a private field
   * would not compile here.
   */
  public static void injectSelfTestPresenter(SelfTestActivity instance,
      SelfTestPresenter selfTestPresenter) {
    instance.selfTestPresenter = selfTestPresenter;
  }
}
