/*
 * Fluent setters collect a base URL, an OkHttpClient and a Gson. build() combines them into a
 * Retrofit instance whose proxy implements WeatherApiService, with Gson decoding response bodies
 * and RxJava2 turning calls into Single. Each setter returns the same builder so calls can chain,
 * and a later call overwrites an earlier value.
 */
package com.talmenia.app.data.dao.weather;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit WeatherApiService. baseUrl, client and gson must all be set before build().
 */
public class WeatherApiServiceBuilder {

    private String baseUrl;
    private OkHttpClient client;
    private Gson gson;

    public WeatherApiServiceBuilder baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public WeatherApiServiceBuilder client(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public WeatherApiServiceBuilder gson(Gson gson) {
        this.gson = gson;
        return this;
    }

    /**
     * Every call creates a new Retrofit and a new service. Retrofit rejects a base URL whose path
     * does not end in a slash and resolves relative paths such as "uvi" against it. With create(),
     * each Single runs its HTTP call synchronously on the subscribing thread, so the caller must
     * choose the scheduler.
     */
    public WeatherApiService build() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WeatherApiService.class);
    }
}
