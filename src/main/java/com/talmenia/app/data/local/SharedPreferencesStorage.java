/*
 * Implements ILocalStorage by passing each get to the preference file opened in the constructor.
 * Each put or remove goes through a one-entry editor that is committed with apply().
 */
package com.talmenia.app.data.local;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.talmenia.app.data.local.api.ILocalStorage;
import com.talmenia.app.injection.Constants;

/**
 * ILocalStorage over the private preferences file Constants.PREF_FILE_NAME. Writes use apply(),
 * so a read right after a write already sees the new value.
 */
public class SharedPreferencesStorage implements ILocalStorage {

    private final SharedPreferences preferences;

    public SharedPreferencesStorage(Application application) {
        // Android returns one shared object per file name, so every instance of this class sees
        // the writes of the others.
        this.preferences = application.getSharedPreferences(Constants.PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String key) {
        // Throws ClassCastException if the key holds a value of another type, such as an int.
        return preferences.getString(key, null);
    }

    @Override
    public void putString(String key, String value) {
        // apply() writes to disk in the background and reports no failure. Putting a null value
        // removes the key.
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Returns defaultValue only when the key is absent. For example, ConfiguratorService
        // passes 1, so a fresh install reads 1.
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void remove(String key) {
        // Removing a key that does not exist changes nothing.
        preferences.edit().remove(key).apply();
    }
}
