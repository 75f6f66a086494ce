/*
 * Hands out BleInteraction by delegating to ApplicationModule.provideBle, either through get on an
 * instance made by create or through the static method. This class keeps no cached value, so each
 * get creates a new BleInteraction; a null result from the module throws rather than being passed
 * on.
 */
package com.talmenia.app.injection.module;

import com.talmenia.lib.aero.interaction.BleInteraction;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideBleFactory
    implements Factory<BleInteraction> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideBleFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public BleInteraction get() {
    return provideBle(module);
  }

  public static ApplicationModule_ProvideBleFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideBleFactory(module);
  }

  public static BleInteraction provideBle(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBle());
  }
}
