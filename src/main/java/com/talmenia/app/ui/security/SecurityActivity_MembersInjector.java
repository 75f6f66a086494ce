/*
 * Fills the presenter field of a SecurityActivity. injectMembers asks the stored provider for a
 * SecurityPresenter on each call and writes it through the static helper, which assigns the
 * package-private field directly.
 */
package com.talmenia.app.ui.security;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SecurityActivity_MembersInjector
    implements MembersInjector<SecurityActivity> {
  private final Provider<SecurityPresenter> securityPresenterProvider;

  public SecurityActivity_MembersInjector(
      Provider<SecurityPresenter> securityPresenterProvider) {
    this.securityPresenterProvider = securityPresenterProvider;
  }

  public static MembersInjector<SecurityActivity> create(
      Provider<SecurityPresenter> securityPresenterProvider) {
    return new SecurityActivity_MembersInjector(securityPresenterProvider);
  }

  @Override
  public void injectMembers(SecurityActivity instance) {
    // Each injection asks the provider again; whether that yields a new presenter depends on the
    // provider behind it.
    injectSecurityPresenter(instance, securityPresenterProvider.get());
  }

  /**
   * The static form lets a caller assign a presenter it already holds, without a provider.
   */
  public static void injectSecurityPresenter(SecurityActivity instance,
      SecurityPresenter securityPresenter) {
    instance.securityPresenter = securityPresenter;
  }
}
