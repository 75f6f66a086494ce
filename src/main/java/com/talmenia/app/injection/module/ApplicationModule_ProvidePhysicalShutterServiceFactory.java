/*
 * Builds PhysicalShutterService from the module and a Provider of PhysicalShutterInteraction,
 * which is the last link in the BleInteraction, PhysicalShutterInteraction, PhysicalShutterService
 * chain. Calling get resolves the interaction first and then passes it to
 * ApplicationModule.providePhysicalShutterService through the matching static method, which throws
 * if the module returns null. Nothing is cached here.
 */
package com.talmenia.app.injection.module;

import com.talmenia.app.data.service.PhysicalShutterService;
import com.talmenia.lib.aero.interaction.PhysicalShutterInteraction;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePhysicalShutterServiceFactory
    implements Factory<PhysicalShutterService> {
  private final ApplicationModule module;

  private final Provider<PhysicalShutterInteraction> physicalShutterInteractionProvider;

  public ApplicationModule_ProvidePhysicalShutterServiceFactory(
      ApplicationModule module,
      Provider<PhysicalShutterInteraction> physicalShutterInteractionProvider) {
    this.module = module;
    this.physicalShutterInteractionProvider = physicalShutterInteractionProvider;
  }

  @Override
  public PhysicalShutterService get() {
    // Calling get on the provider may itself build a new BleInteraction and interaction unless
    // that provider is scoped, so each call of this get can create the whole chain again.
    return providePhysicalShutterService(module, physicalShutterInteractionProvider.get());
  }

  public static ApplicationModule_ProvidePhysicalShutterServiceFactory create(
      ApplicationModule module,
      Provider<PhysicalShutterInteraction> physicalShutterInteractionProvider) {
    return new ApplicationModule_ProvidePhysicalShutterServiceFactory(
        module, physicalShutterInteractionProvider);
  }

  public static PhysicalShutterService providePhysicalShutterService(
      ApplicationModule instance, PhysicalShutterInteraction physicalShutterInteraction) {
    return Preconditions.checkNotNullFromProvides(
        instance.providePhysicalShutterService(physicalShutterInteraction));
  }
}
