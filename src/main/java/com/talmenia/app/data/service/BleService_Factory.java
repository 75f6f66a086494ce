/*
 * Dagger factory for BleService that holds providers for the BLE layer and for ApplicationService.
 * get() asks both providers and builds the service through newInstance. create() wraps two
 * providers in a new factory.
 */
package com.talmenia.app.data.service;

import com.talmenia.lib.aero.interaction.BleInteraction;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() builds a new BleService; the component wraps it in DoubleCheck to
 * keep a single one.
 */
public final class BleService_Factory implements Factory<BleService> {
  private final Provider<BleInteraction> bleInteractionProvider;

  private final Provider<ApplicationService> applicationServiceProvider;

  public BleService_Factory(Provider<BleInteraction> bleInteractionProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    this.bleInteractionProvider = bleInteractionProvider;
    this.applicationServiceProvider = applicationServiceProvider;
  }

  @Override
  public BleService get() {
    // applicationServiceProvider.get() runs on every call. If that provider is an
    // ApplicationService_Factory, each BleService gets its own new ApplicationService, and they
    // still agree because that class keeps its state in storage.
    return newInstance(bleInteractionProvider.get(), applicationServiceProvider.get());
  }

  public static BleService_Factory create(Provider<BleInteraction> bleInteractionProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    return new BleService_Factory(bleInteractionProvider, applicationServiceProvider);
  }

  /**
   * Builds directly from the given objects, with no provider lookup and no null checks.
   */
  public static BleService newInstance(BleInteraction bleInteraction,
      ApplicationService applicationService) {
    return new BleService(bleInteraction, applicationService);
  }
}
