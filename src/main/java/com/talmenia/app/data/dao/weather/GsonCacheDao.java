package com.talmenia.app.data.dao.weather;

import com.talmenia.app.data.local.api.CacheDao;
import com.talmenia.app.data.local.api.ILocalStorage;
import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.NoSuchElementException;

/**
 * CacheDao that writes its value as JSON under one storage key. With keepInMemory, the last value
 * read or saved is also held here and returned without parsing again.
 */
public class GsonCacheDao<T> implements CacheDao<T> {

    private final Gson gson;
    private final ILocalStorage storage;
    private final Class<T> type;
    private final String key;
    private final boolean keepInMemory;

    private T cachedValue;

    public GsonCacheDao(Gson gson, ILocalStorage storage, Class<T> type, String key, boolean keepInMemory) {
        this.gson = gson;
        this.storage = storage;
        this.type = type;
        this.key = key;
        this.keepInMemory = keepInMemory;
    }

    /**
     * Fails with NoSuchElementException when nothing is stored under the key.
     */
    @Override
    public Single<T> get() {
        return Single.fromCallable(() -> {
            if (keepInMemory && cachedValue != null) {
                return cachedValue;
            }
            String json = storage.getString(key);
            if (json == null) {
                throw new NoSuchElementException("Nothing cached under " + key);
            }
            T value = gson.fromJson(json, type);
            if (keepInMemory) {
                cachedValue = value;
            }
            return value;
        });
    }

    @Override
    public Completable save(T value) {
        return Completable.fromAction(() -> {
            storage.putString(key, gson.toJson(value));
            if (keepInMemory) {
                cachedValue = value;
            }
        });
    }
}
