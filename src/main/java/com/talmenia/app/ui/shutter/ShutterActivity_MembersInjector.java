/*
 * Sets the shutterPresenter field of a ShutterActivity from a Provider. injectMembers takes one
 * presenter from the provider on each call and passes it to the static injectShutterPresenter,
 * which assigns the field directly, so that field cannot be private.
 */
package com.talmenia.app.ui.shutter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShutterActivity_MembersInjector implements MembersInjector<ShutterActivity> {
  private final Provider<ShutterPresenter> shutterPresenterProvider;

  public ShutterActivity_MembersInjector(Provider<ShutterPresenter> shutterPresenterProvider) {
    this.shutterPresenterProvider = shutterPresenterProvider;
  }

  public static MembersInjector<ShutterActivity> create(
      Provider<ShutterPresenter> shutterPresenterProvider) {
    return new ShutterActivity_MembersInjector(shutterPresenterProvider);
  }

  @Override
  public void injectMembers(ShutterActivity instance) {
    // get() is called once per injection, so the provider decides whether each activity gets a new
    // presenter or a shared one.
    injectShutterPresenter(instance, shutterPresenterProvider.get());
  }

  public static void injectShutterPresenter(
      ShutterActivity instance, ShutterPresenter shutterPresenter) {
    instance.shutterPresenter = shutterPresenter;
  }
}
