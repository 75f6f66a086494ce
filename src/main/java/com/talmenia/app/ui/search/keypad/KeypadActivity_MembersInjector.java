/*
 * Fills KeypadActivity's injected presenter field for Dagger. injectMembers asks the provider for
 * a value on each call and hands it to injectKeypadPresenter, which writes the package-private
 * field directly.
 */
package com.talmenia.app.ui.search.keypad;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class KeypadActivity_MembersInjector implements MembersInjector<KeypadActivity> {
  private final Provider<KeypadPresenter> keypadPresenterProvider;

  public KeypadActivity_MembersInjector(Provider<KeypadPresenter> keypadPresenterProvider) {
    this.keypadPresenterProvider = keypadPresenterProvider;
  }

  public static MembersInjector<KeypadActivity> create(
      Provider<KeypadPresenter> keypadPresenterProvider) {
    return new KeypadActivity_MembersInjector(keypadPresenterProvider);
  }

  @Override
  public void injectMembers(KeypadActivity instance) {
    injectKeypadPresenter(instance, keypadPresenterProvider.get());
  }

  public static void injectKeypadPresenter(KeypadActivity instance,
      KeypadPresenter keypadPresenter) {
    // This direct assignment is why the field cannot be private.
    instance.keypadPresenter = keypadPresenter;
  }
}
