/*
 * Supplies the shutter list activity with its presenter: the component calls injectMembers, which
 * takes one presenter from the provider and stores it through the static helper.
 */
package com.talmenia.app.ui.shutterList;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for ShutterListActivity. It assigns shutterListPresenter directly, so
 * that field cannot be private.
 */
public final class ShutterListActivity_MembersInjector implements MembersInjector<ShutterListActivity> {
  private final Provider<ShutterListPresenter> shutterListPresenterProvider;

  public ShutterListActivity_MembersInjector(
      Provider<ShutterListPresenter> shutterListPresenterProvider) {
    this.shutterListPresenterProvider = shutterListPresenterProvider;
  }

  public static MembersInjector<ShutterListActivity> create(
      Provider<ShutterListPresenter> shutterListPresenterProvider) {
    return new ShutterListActivity_MembersInjector(shutterListPresenterProvider);
  }

  @Override
  public void injectMembers(ShutterListActivity instance) {
    // Each call asks the provider again, so whether the activity gets a shared presenter or a new
    // one depends on how the provider is bound.
    injectShutterListPresenter(instance, shutterListPresenterProvider.get());
  }

  public static void injectShutterListPresenter(ShutterListActivity instance,
      ShutterListPresenter shutterListPresenter) {
    instance.shutterListPresenter = shutterListPresenter;
  }
}
