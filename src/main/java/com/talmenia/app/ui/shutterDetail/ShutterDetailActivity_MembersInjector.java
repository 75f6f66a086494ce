/*
 * Sets the activity's presenter field from a provider. injectMembers fetches a presenter from the
 * provider on each call and assigns it through the static injectShutterDetailPresenter, which
 * writes the package-private field directly.
 */
package com.talmenia.app.ui.shutterDetail;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ShutterDetailActivity_MembersInjector implements MembersInjector<ShutterDetailActivity> {
  private final Provider<ShutterDetailPresenter> shutterDetailPresenterProvider;

  public ShutterDetailActivity_MembersInjector(
      Provider<ShutterDetailPresenter> shutterDetailPresenterProvider) {
    this.shutterDetailPresenterProvider = shutterDetailPresenterProvider;
  }

  public static MembersInjector<ShutterDetailActivity> create(
      Provider<ShutterDetailPresenter> shutterDetailPresenterProvider) {
    return new ShutterDetailActivity_MembersInjector(shutterDetailPresenterProvider);
  }

  @Override
  public void injectMembers(ShutterDetailActivity instance) {
    // Calls get() on every injection, so how many presenter instances exist depends on how the
    // provider is scoped.
    injectShutterDetailPresenter(instance, shutterDetailPresenterProvider.get());
  }

  public static void injectShutterDetailPresenter(ShutterDetailActivity instance,
      ShutterDetailPresenter shutterDetailPresenter) {
    instance.shutterDetailPresenter = shutterDetailPresenter;
  }
}
