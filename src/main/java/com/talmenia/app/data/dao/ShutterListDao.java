package com.talmenia.app.data.dao;

import com.talmenia.app.data.local.api.ILocalStorage;
import com.talmenia.lib.aero.model.ShutterList;
import com.google.gson.Gson;

/**
 * Keeps the paired shutters as one JSON document in local storage.
 */
public class ShutterListDao {

    private static final String SHUTTER_LIST_KEY = "SHUTTER_LIST";

    private final Gson gson;
    private final ILocalStorage storage;

    public ShutterListDao(Gson gson, ILocalStorage storage) {
        this.gson = gson;
        this.storage = storage;
    }

    /**
     * An empty list when nothing is stored yet.
     */
    public ShutterList getShutterList() {
        String json = storage.getString(SHUTTER_LIST_KEY);
        if (json == null) {
            return new ShutterList();
        }
        return gson.fromJson(json, ShutterList.class);
    }

    public void saveShutterList(ShutterList shutterList) {
        storage.putString(SHUTTER_LIST_KEY, gson.toJson(shutterList));
    }
}
