package com.talmenia.app.data.local.api;

/**
 * Key-value storage for the app's settings. A missing key reads as null or as the given default.
 */
public interface ILocalStorage {

    String getString(String key);

    void putString(String key, String value);

    boolean getBoolean(String key, boolean defaultValue);

    void putBoolean(String key, boolean value);

    int getInt(String key, int defaultValue);

    void putInt(String key, int value);

    void remove(String key);
}
