/*
 * Lets Dagger obtain the RxBleClient by calling ApplicationModule.provideBleClient. It can do this
 * through an instance made by create and read with get, or through the static provideBleClient
 * directly. This class keeps no cached value, so each get asks the module for a new client; a null
 * result throws instead of being returned.
 */
package com.talmenia.app.injection.module;

import com.polidea.rxandroidble2.RxBleClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideBleClientFactory
    implements Factory<RxBleClient> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideBleClientFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public RxBleClient get() {
    return provideBleClient(module);
  }

  public static ApplicationModule_ProvideBleClientFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideBleClientFactory(module);
  }

  public static RxBleClient provideBleClient(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBleClient());
  }
}
