/*
 * Builds the application-wide object graph for Dagger: the Application and its Context, one Gson,
 * the Bluetooth LE clients, shared-preference storage, the shutter and weather data access
 * objects, and the weather HTTP stack. Every binding except the Application and its Context is
 * marked @Singleton, so a singleton-scoped component keeps one instance of each. Providers are
 * linked by their parameters. Gson and ILocalStorage feed both DAOs. BleInteraction feeds
 * PhysicalShutterInteraction, which in turn feeds PhysicalShutterService. The named OkHttpClient
 * and Gson together feed WeatherApiService.
 */
package com.talmenia.app.injection.module;

import android.app.Application;
import android.content.Context;

import com.talmenia.app.data.dao.ShutterListDao;
import com.talmenia.app.data.dao.weather.ApiKeyInterceptor;
import com.talmenia.app.data.dao.weather.GsonCacheDao;
import com.talmenia.app.data.dao.weather.WeatherApiService;
import com.talmenia.app.data.dao.weather.WeatherApiServiceBuilder;
import com.talmenia.app.data.local.SharedPreferencesStorage;
import com.talmenia.app.data.local.api.CacheDao;
import com.talmenia.app.data.local.api.ILocalStorage;
import com.talmenia.app.data.models.WeatherApp;
import com.talmenia.app.data.service.PhysicalShutterService;
import com.talmenia.app.injection.Constants;
import com.talmenia.app.injection.scope.ApplicationContext;
import com.talmenia.lib.aero.interaction.BleInteraction;
import com.talmenia.lib.aero.interaction.PhysicalShutterInteraction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.polidea.rxandroidble2.RxBleClient;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

@Module
public class ApplicationModule {

    private final Application mApplication;

    /**
     * The Application is held for the module's whole life and serves as the Context for storage
     * and for the Bluetooth LE clients.
     */
    public ApplicationModule(Application mApplication) {
        this.mApplication = mApplication;
    }

    @Provides
    Application provideApplication() {
        return mApplication;
    }

    @Provides
    @ApplicationContext
    Context provideContext() {
        return mApplication;
    }

    @Provides
    @Singleton
    Gson provideGson() {
        // The 'T' and 'Z' are quoted literals, so they are matched as fixed characters and Z is
        // not read as a time zone; dates are written with millisecond precision and no offset.
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .create();
    }

    @Provides
    @Singleton
    RxBleClient provideBleClient() {
        return RxBleClient.create(mApplication);
    }

    @Provides
    @Singleton
    ILocalStorage provideILocalStorage() {
        return new SharedPreferencesStorage(mApplication);
    }

    @Provides
    @Singleton
    ShutterListDao provideShutterListDao(final Gson gson, final ILocalStorage storage) {
        return new ShutterListDao(gson, storage);
    }

    @Provides
    @Singleton
    PhysicalShutterService providePhysicalShutterService(final PhysicalShutterInteraction physicalShutterInteraction) {
        return new PhysicalShutterService(physicalShutterInteraction);
    }

    @Provides
    @Singleton
    PhysicalShutterInteraction providePhysicalShutterInteraction(final BleInteraction bleInteraction) {
        return new PhysicalShutterInteraction(bleInteraction);
    }

    @Provides
    @Singleton
    BleInteraction provideBle() {
        // Unlike the RxBleClient provider, this passes the context returned by
        // getApplicationContext() rather than the Application object itself.
        return new BleInteraction(mApplication.getApplicationContext());
    }

    @Provides
    @Singleton
    CacheDao<WeatherApp> provideWeatherInfoDao(final Gson gson, final ILocalStorage storage) {
        final String cacheKey = "WEATHER_INFO_CACHE_KEY_2";
        return new GsonCacheDao<>(gson, storage, WeatherApp.class, cacheKey, true);
    }

    @Provides
    @Named(Constants.WeatherHttpClient)
    @Singleton
    OkHttpClient provideWeatherHttpClient() {
        // Interceptors run in the order they are added, so the ApiKeyInterceptor sees each request
        // before the logging interceptor does; at BODY level the logger writes out the full
        // headers and bodies. Connecting and reading may each wait up to 180 seconds before the
        // call fails.
        return new OkHttpClient.Builder()
                .addInterceptor(new ApiKeyInterceptor("appid", "YOUR_OPENWEATHERMAP_API_KEY"))
                .addInterceptor(new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT).setLevel(HttpLoggingInterceptor.Level.BODY))
                .readTimeout(180, TimeUnit.SECONDS)
                .connectTimeout(180, TimeUnit.SECONDS)
                .build();
    }

    @Provides
    @Singleton
    WeatherApiService provideWeatherApiService(@Named(Constants.WeatherHttpClient) final OkHttpClient okHttpClient, final Gson gson) {
        // The base URL comes from the system property talmenia.weather.url when it is set and from
        // the default shown otherwise, so setting that property sends every call of this service
        // to another host.
        return new WeatherApiServiceBuilder()
                .baseUrl(System.getProperty("talmenia.weather.url", "https://api.openweathermap.org/data/2.5/"))
                .client(okHttpClient)
                .gson(gson)
                .build();
    }

}
