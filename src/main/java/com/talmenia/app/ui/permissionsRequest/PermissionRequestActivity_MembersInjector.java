/*
 * Fills the presenter field of a PermissionRequestActivity. create wraps a presenter provider.
 * injectMembers fetches one presenter from it on each call and hands it to the static helper,
 * which writes the package-private field directly. For that reason the field must stay non-private
 * and in this package. Whether activities share a presenter depends only on the provider it was
 * given.
 */
package com.talmenia.app.ui.permissionsRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PermissionRequestActivity_MembersInjector implements MembersInjector<PermissionRequestActivity> {
  private final Provider<PermissionRequestPresenter> permissionRequestPresenterProvider;

  public PermissionRequestActivity_MembersInjector(
      Provider<PermissionRequestPresenter> permissionRequestPresenterProvider) {
    this.permissionRequestPresenterProvider = permissionRequestPresenterProvider;
  }

  public static MembersInjector<PermissionRequestActivity> create(
      Provider<PermissionRequestPresenter> permissionRequestPresenterProvider) {
    return new PermissionRequestActivity_MembersInjector(permissionRequestPresenterProvider);
  }

  @Override
  public void injectMembers(PermissionRequestActivity instance) {
    injectPermissionRequestPresenter(instance, permissionRequestPresenterProvider.get());
  }

  public static void injectPermissionRequestPresenter(PermissionRequestActivity instance,
      PermissionRequestPresenter permissionRequestPresenter) {
    instance.permissionRequestPresenter = permissionRequestPresenter;
  }
}
