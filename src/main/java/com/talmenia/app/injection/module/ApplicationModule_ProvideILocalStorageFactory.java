/*
 * Obtains ILocalStorage from ApplicationModule.provideILocalStorage, either through get on an
 * instance made by create or through the static method. This class holds only the module and
 * caches nothing, so every get creates a new SharedPreferencesStorage; a null return throws
 * instead of reaching the caller.
 */
package com.talmenia.app.injection.module;

import com.talmenia.app.data.local.api.ILocalStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideILocalStorageFactory
    implements Factory<ILocalStorage> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideILocalStorageFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ILocalStorage get() {
    return provideILocalStorage(module);
  }

  public static ApplicationModule_ProvideILocalStorageFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideILocalStorageFactory(module);
  }

  public static ILocalStorage provideILocalStorage(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideILocalStorage());
  }
}
