/*
 * Dagger factory for ApplicationService that holds providers for the storage and the shutter list
 * DAO. get() pulls one of each and passes them to the constructor through newInstance. create()
 * and newInstance let the component build either the factory or a bare instance without holding
 * one.
 */
package com.talmenia.app.data.service;

import com.talmenia.app.data.dao.ShutterListDao;
import com.talmenia.app.data.local.api.ILocalStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Unscoped, so each get() builds a new ApplicationService over whatever the two
 * providers return.
 */
public final class ApplicationService_Factory implements Factory<ApplicationService> {
  private final Provider<ILocalStorage> localStorageProvider;

  private final Provider<ShutterListDao> shutterListDaoProvider;

  public ApplicationService_Factory(Provider<ILocalStorage> localStorageProvider,
      Provider<ShutterListDao> shutterListDaoProvider) {
    this.localStorageProvider = localStorageProvider;
    this.shutterListDaoProvider = shutterListDaoProvider;
  }

  @Override
  public ApplicationService get() {
    // Both providers are asked on every call, in constructor order. Whether repeated calls share
    // the same storage and DAO depends only on how those providers are scoped.
    return newInstance(localStorageProvider.get(), shutterListDaoProvider.get());
  }

  public static ApplicationService_Factory create(Provider<ILocalStorage> localStorageProvider,
      Provider<ShutterListDao> shutterListDaoProvider) {
    return new ApplicationService_Factory(localStorageProvider, shutterListDaoProvider);
  }

  /**
   * Skips the providers, for callers that already hold both dependencies; neither argument is
   * checked for null.
   */
  public static ApplicationService newInstance(ILocalStorage localStorage,
      ShutterListDao shutterListDao) {
    return new ApplicationService(localStorage, shutterListDao);
  }
}
