/*
 * Builds PhysicalShutterInteraction for Dagger from the module and a Provider of BleInteraction.
 * Calling get first pulls a BleInteraction from that provider and then passes it to
 * ApplicationModule.providePhysicalShutterInteraction through the static method of the same name,
 * which throws if the module returns null. Callers that already hold a BleInteraction can call the
 * static method directly and skip the provider.
 */
package com.talmenia.app.injection.module;

import com.talmenia.lib.aero.interaction.BleInteraction;
import com.talmenia.lib.aero.interaction.PhysicalShutterInteraction;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePhysicalShutterInteractionFactory
    implements Factory<PhysicalShutterInteraction> {
  private final ApplicationModule module;

  private final Provider<BleInteraction> bleInteractionProvider;

  public ApplicationModule_ProvidePhysicalShutterInteractionFactory(
      ApplicationModule module, Provider<BleInteraction> bleInteractionProvider) {
    this.module = module;
    this.bleInteractionProvider = bleInteractionProvider;
  }

  @Override
  public PhysicalShutterInteraction get() {
    // The dependency is fetched on every call, before the module method runs, so whether the same
    // BleInteraction is reused depends on how the provider given to create is scoped.
    return providePhysicalShutterInteraction(module, bleInteractionProvider.get());
  }

  public static ApplicationModule_ProvidePhysicalShutterInteractionFactory create(
      ApplicationModule module, Provider<BleInteraction> bleInteractionProvider) {
    return new ApplicationModule_ProvidePhysicalShutterInteractionFactory(
        module, bleInteractionProvider);
  }

  public static PhysicalShutterInteraction providePhysicalShutterInteraction(
      ApplicationModule instance, BleInteraction bleInteraction) {
    return Preconditions.checkNotNullFromProvides(
        instance.providePhysicalShutterInteraction(bleInteraction));
  }
}
