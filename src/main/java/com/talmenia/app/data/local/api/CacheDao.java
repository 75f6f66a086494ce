package com.talmenia.app.data.local.api;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Stores one value of type T. get() fails when nothing has been saved yet.
 */
public interface CacheDao<T> {

    Single<T> get();

    Completable save(T value);
}
