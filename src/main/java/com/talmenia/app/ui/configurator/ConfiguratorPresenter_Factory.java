/*
 * Builds ConfiguratorPresenter from two providers, one for the configuration service and one for
 * the shutter service. The constructor and create only store the providers, so nothing is resolved
 * before get. Each get asks both providers for an instance and passes them to newInstance, so
 * whether presenters share services depends on how those providers are scoped. newInstance can
 * also take ready services directly, without the providers.
 */
package com.talmenia.app.ui.configurator;

import com.talmenia.app.data.service.ConfiguratorService;
import com.talmenia.app.data.service.PhysicalShutterService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfiguratorPresenter_Factory implements Factory<ConfiguratorPresenter> {
  private final Provider<ConfiguratorService> configuratorServiceProvider;

  private final Provider<PhysicalShutterService> physicalShutterServiceProvider;

  public ConfiguratorPresenter_Factory(Provider<ConfiguratorService> configuratorServiceProvider,
      Provider<PhysicalShutterService> physicalShutterServiceProvider) {
    this.configuratorServiceProvider = configuratorServiceProvider;
    this.physicalShutterServiceProvider = physicalShutterServiceProvider;
  }

  @Override
  public ConfiguratorPresenter get() {
    return newInstance(configuratorServiceProvider.get(), physicalShutterServiceProvider.get());
  }

  public static ConfiguratorPresenter_Factory create(
      Provider<ConfiguratorService> configuratorServiceProvider,
      Provider<PhysicalShutterService> physicalShutterServiceProvider) {
    return new ConfiguratorPresenter_Factory(configuratorServiceProvider, physicalShutterServiceProvider);
  }

  public static ConfiguratorPresenter newInstance(ConfiguratorService configuratorService,
      PhysicalShutterService physicalShutterService) {
    return new ConfiguratorPresenter(configuratorService, physicalShutterService);
  }
}
