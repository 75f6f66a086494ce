/*
 * Builds PhysicalShutterService instances for Dagger by passing the interaction obtained from its
 * provider to the constructor.
 */
package com.talmenia.app.data.service;

import com.talmenia.lib.aero.interaction.PhysicalShutterInteraction;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PhysicalShutterService_Factory implements Factory<PhysicalShutterService> {
  private final Provider<PhysicalShutterInteraction> physicalShutterInteractionProvider;

  public PhysicalShutterService_Factory(
      Provider<PhysicalShutterInteraction> physicalShutterInteractionProvider) {
    this.physicalShutterInteractionProvider = physicalShutterInteractionProvider;
  }

  @Override
  public PhysicalShutterService get() {
    // The provider is asked again on every get(), and a new service is constructed each time.
    return newInstance(physicalShutterInteractionProvider.get());
  }

  public static PhysicalShutterService_Factory create(
      Provider<PhysicalShutterInteraction> physicalShutterInteractionProvider) {
    return new PhysicalShutterService_Factory(physicalShutterInteractionProvider);
  }

  /**
   * The static helper lets callers construct the service directly without holding a factory.
   */
  public static PhysicalShutterService newInstance(
      PhysicalShutterInteraction physicalShutterInteraction) {
    return new PhysicalShutterService(physicalShutterInteraction);
  }
}
