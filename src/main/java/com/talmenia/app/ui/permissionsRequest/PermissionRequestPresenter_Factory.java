/*
 * Builds PermissionRequestPresenter instances for injection. get fetches an ApplicationService
 * from its provider on every call and passes it to newInstance, which calls the @Inject
 * constructor. create only wraps the provider. Nothing is cached here, so each get returns a new
 * presenter, and any sharing has to come from how this factory is scoped where it is used.
 */
package com.talmenia.app.ui.permissionsRequest;

import com.talmenia.app.data.service.ApplicationService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PermissionRequestPresenter_Factory implements Factory<PermissionRequestPresenter> {
  private final Provider<ApplicationService> applicationServiceProvider;

  public PermissionRequestPresenter_Factory(
      Provider<ApplicationService> applicationServiceProvider) {
    this.applicationServiceProvider = applicationServiceProvider;
  }

  @Override
  public PermissionRequestPresenter get() {
    return newInstance(applicationServiceProvider.get());
  }

  public static PermissionRequestPresenter_Factory create(
      Provider<ApplicationService> applicationServiceProvider) {
    return new PermissionRequestPresenter_Factory(applicationServiceProvider);
  }

  public static PermissionRequestPresenter newInstance(ApplicationService applicationService) {
    return new PermissionRequestPresenter(applicationService);
  }
}
