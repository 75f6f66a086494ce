/*
 * Builds the application-wide component from an ApplicationModule, creating the shared storage,
 * serialization, BLE, shutter and weather objects. initialize() links the providers in dependency
 * order, and each later provider captures the ones assigned before it. Most providers are wrapped
 * so they build their object on the first get() and return that same object afterwards.
 * applicationService() and configuratorService() instead build a new service on each call, on top
 * of the shared storage and DAO. context() and application() ask the module directly every time.
 */
package com.talmenia.app.injection.component;

import android.app.Application;
import android.content.Context;

import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.data.dao.ShutterListDao;
import com.talmenia.app.data.dao.weather.WeatherApiService;
import com.talmenia.app.data.local.api.CacheDao;
import com.talmenia.app.data.local.api.ILocalStorage;
import com.talmenia.app.data.models.WeatherApp;
import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.ApplicationService_Factory;
import com.talmenia.app.data.service.BleService;
import com.talmenia.app.data.service.BleService_Factory;
import com.talmenia.app.data.service.ConfiguratorService;
import com.talmenia.app.data.service.PhysicalShutterService;
import com.talmenia.app.data.service.WeatherService;
import com.talmenia.app.data.service.WeatherService_Factory;
import com.talmenia.app.injection.module.ApplicationModule;
import com.talmenia.app.injection.module.ApplicationModule_ProvideApplicationFactory;
import com.talmenia.app.injection.module.ApplicationModule_ProvideBleFactory;
import com.talmenia.app.injection.module.ApplicationModule_ProvideContextFactory;
import com.talmenia.app.injection.module.ApplicationModule_ProvideGsonFactory;
import com.talmenia.app.injection.module.ApplicationModule_ProvideILocalStorageFactory;
import com.talmenia.app.injection.module.ApplicationModule_ProvidePhysicalShutterInteractionFactory;
import com.talmenia.app.injection.module.ApplicationModule_ProvidePhysicalShutterServiceFactory;
import com.talmenia.app.injection.module.ApplicationModule_ProvideShutterListDaoFactory;
import com.talmenia.app.injection.module.ApplicationModule_ProvideWeatherApiServiceFactory;
import com.talmenia.app.injection.module.ApplicationModule_ProvideWeatherHttpClientFactory;
import com.talmenia.app.injection.module.ApplicationModule_ProvideWeatherInfoDaoFactory;
import com.talmenia.lib.aero.interaction.BleInteraction;
import com.talmenia.lib.aero.interaction.PhysicalShutterInteraction;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerApplicationComponent {
  private DaggerApplicationComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Holds the module until build(), and build() refuses to run without it.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null module is rejected at this call rather than later, in build().
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public ApplicationComponent build() {
      // Throws IllegalStateException when applicationModule(...) was never called, because every
      // provider needs a module.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new ApplicationComponentImpl(applicationModule);
    }
  }

  private static final class ApplicationComponentImpl implements ApplicationComponent {
    /**
     * Kept so that context() and application() can call the module directly on each request,
     * without any cached provider.
     */
    private final ApplicationModule applicationModule;

    private final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * Each provider field is assigned exactly once, in initialize(), and is null until then.
     */
    private Provider<Gson> provideGsonProvider;

    private Provider<ILocalStorage> provideILocalStorageProvider;

    private Provider<BleInteraction> provideBleProvider;

    private Provider<ShutterListDao> provideShutterListDaoProvider;

    private Provider<ApplicationService> applicationServiceProvider;

    private Provider<BleService> bleServiceProvider;

    private Provider<PhysicalShutterInteraction> providePhysicalShutterInteractionProvider;

    private Provider<PhysicalShutterService> providePhysicalShutterServiceProvider;

    private Provider<CacheDao<WeatherApp>> provideWeatherInfoDaoProvider;

    private Provider<OkHttpClient> provideWeatherHttpClientProvider;

    private Provider<WeatherApiService> provideWeatherApiServiceProvider;

    private Provider<WeatherService> weatherServiceProvider;

    private ApplicationComponentImpl(ApplicationModule applicationModuleParam) {
      this.applicationModule = applicationModuleParam;
      initialize(applicationModuleParam);

    }

    private void initialize(final ApplicationModule applicationModuleParam) {
      this.provideBleProvider = DoubleCheck.provider(ApplicationModule_ProvideBleFactory.create(applicationModuleParam));
      this.provideILocalStorageProvider = DoubleCheck.provider(ApplicationModule_ProvideILocalStorageFactory.create(applicationModuleParam));
      this.provideGsonProvider = DoubleCheck.provider(ApplicationModule_ProvideGsonFactory.create(applicationModuleParam));
      this.provideShutterListDaoProvider = DoubleCheck.provider(ApplicationModule_ProvideShutterListDaoFactory.create(applicationModuleParam, provideGsonProvider, provideILocalStorageProvider));
      // This provider is not wrapped in DoubleCheck, so each get() builds a new
      // ApplicationService. The BLE service keeps whichever one it received when it was first
      // created.
      this.applicationServiceProvider = ApplicationService_Factory.create(provideILocalStorageProvider, provideShutterListDaoProvider);
      // The BLE service and the physical shutter interaction on the next line both read
      // provideBleProvider, so they share one BleInteraction.
      this.bleServiceProvider = DoubleCheck.provider(BleService_Factory.create(provideBleProvider, applicationServiceProvider));
      this.providePhysicalShutterInteractionProvider = DoubleCheck.provider(ApplicationModule_ProvidePhysicalShutterInteractionFactory.create(applicationModuleParam, provideBleProvider));
      this.providePhysicalShutterServiceProvider = DoubleCheck.provider(ApplicationModule_ProvidePhysicalShutterServiceFactory.create(applicationModuleParam, providePhysicalShutterInteractionProvider));
      // The weather cache DAO uses the same Gson and local storage singletons as the shutter list
      // DAO.
      this.provideWeatherInfoDaoProvider = DoubleCheck.provider(ApplicationModule_ProvideWeatherInfoDaoFactory.create(applicationModuleParam, provideGsonProvider, provideILocalStorageProvider));
      this.provideWeatherHttpClientProvider = DoubleCheck.provider(ApplicationModule_ProvideWeatherHttpClientFactory.create(applicationModuleParam));
      this.provideWeatherApiServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideWeatherApiServiceFactory.create(applicationModuleParam, provideWeatherHttpClientProvider, provideGsonProvider));
      // The weather service is built at most once, on top of one cached DAO and one API client,
      // and that client in turn shares the single HTTP client and Gson.
      this.weatherServiceProvider = DoubleCheck.provider(WeatherService_Factory.create(provideWeatherInfoDaoProvider, provideWeatherApiServiceProvider));
    }

    @Override
    public Context context() {
      return ApplicationModule_ProvideContextFactory.provideContext(applicationModule);
    }

    @Override
    public Application application() {
      return ApplicationModule_ProvideApplicationFactory.provideApplication(applicationModule);
    }

    @Override
    public PhysicalShutterService physicalShutterService() {
      return providePhysicalShutterServiceProvider.get();
    }

    @Override
    public BleService bleService() {
      return bleServiceProvider.get();
    }

    @Override
    public ApplicationService applicationService() {
      // Builds a new service on every call instead of using applicationServiceProvider. Each
      // caller gets its own ApplicationService over the shared storage and shutter list DAO.
      return new ApplicationService(provideILocalStorageProvider.get(), provideShutterListDaoProvider.get());
    }

    @Override
    public WeatherService weatherService() {
      return weatherServiceProvider.get();
    }

    @Override
    public ConfiguratorService configuratorService() {
      // A new ConfiguratorService is made per call, backed only by the shared local storage.
      return new ConfiguratorService(provideILocalStorageProvider.get());
    }

    /**
     * The application object has no injected members, so this call changes nothing.
     */
    @Override
    public void inject(TalmeniaApplication app) {
    }
  }
}
