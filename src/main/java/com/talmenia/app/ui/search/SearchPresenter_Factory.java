/*
 * Builds SearchPresenter instances for injection. get fetches a BleService from its provider on
 * every call and passes it to newInstance, which calls the @Inject constructor. create only wraps
 * the provider. No instance is cached, so each get gives a new presenter.
 */
package com.talmenia.app.ui.search;

import com.talmenia.app.data.service.BleService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SearchPresenter_Factory implements Factory<SearchPresenter> {
  private final Provider<BleService> bleServiceProvider;

  public SearchPresenter_Factory(Provider<BleService> bleServiceProvider) {
    this.bleServiceProvider = bleServiceProvider;
  }

  @Override
  public SearchPresenter get() {
    return newInstance(bleServiceProvider.get());
  }

  public static SearchPresenter_Factory create(Provider<BleService> bleServiceProvider) {
    return new SearchPresenter_Factory(bleServiceProvider);
  }

  public static SearchPresenter newInstance(BleService bleService) {
    return new SearchPresenter(bleService);
  }
}
