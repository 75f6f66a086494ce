/*
 * OkHttp interceptor that rewrites the URL of each outgoing request to carry one extra query
 * parameter, param=key, and then passes the rewritten request down the chain.
 */
package com.talmenia.app.data.dao.weather;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the API key to every request as the query parameter named param.
 */
public class ApiKeyInterceptor implements Interceptor {

    private final String param;
    private final String key;

    public ApiKeyInterceptor(String param, String key) {
        this.param = param;
        this.key = key;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // addQueryParameter encodes the value and appends rather than replaces, so a URL that
        // already carries the parameter ends up with it twice.
        HttpUrl url = request.url().newBuilder()
                .addQueryParameter(param, key)
                .build();
        // Only the URL changes; newBuilder copies the method, headers and body from the original
        // request.
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
