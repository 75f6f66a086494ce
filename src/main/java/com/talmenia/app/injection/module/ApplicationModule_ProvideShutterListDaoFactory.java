/*
 * Builds ShutterListDao from the module together with Providers of Gson and ILocalStorage. Calling
 * get resolves both dependencies and passes them to ApplicationModule.provideShutterListDao
 * through the static method of the same name, which throws if the module returns null. Because
 * this class caches nothing, every get creates a new DAO.
 */
package com.talmenia.app.injection.module;

import com.talmenia.app.data.dao.ShutterListDao;
import com.talmenia.app.data.local.api.ILocalStorage;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideShutterListDaoFactory
    implements Factory<ShutterListDao> {
  private final ApplicationModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<ILocalStorage> storageProvider;

  public ApplicationModule_ProvideShutterListDaoFactory(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<ILocalStorage> storageProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public ShutterListDao get() {
    // Arguments are evaluated left to right, so Gson is obtained before storage, and both are
    // requested again on every call.
    return provideShutterListDao(module, gsonProvider.get(), storageProvider.get());
  }

  public static ApplicationModule_ProvideShutterListDaoFactory create(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<ILocalStorage> storageProvider) {
    return new ApplicationModule_ProvideShutterListDaoFactory(
        module, gsonProvider, storageProvider);
  }

  public static ShutterListDao provideShutterListDao(
      ApplicationModule instance, Gson gson, ILocalStorage storage) {
    return Preconditions.checkNotNullFromProvides(instance.provideShutterListDao(gson, storage));
  }
}
