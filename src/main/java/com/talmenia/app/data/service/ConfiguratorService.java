package com.talmenia.app.data.service;

import com.talmenia.app.data.local.api.ILocalStorage;

import javax.inject.Inject;

/**
 * Keeps the next factory code the configurator will send.
 */
public class ConfiguratorService {

    private static final String CONFIGURATOR_VALUE = "CONFIGURATOR_VALUE";

    private final ILocalStorage localStorage;

    @Inject
    public ConfiguratorService(ILocalStorage localStorage) {
        this.localStorage = localStorage;
    }

    /**
     * 1 until a code has been sent.
     */
    public int getCurrentConfiguratorValue() {
        return localStorage.getInt(CONFIGURATOR_VALUE, 1);
    }

    /**
     * Records that value was sent and returns the code to show next, value + 1.
     */
    public int setCurrentConfiguratorValue(int value) {
        int nextValue = value + 1;
        localStorage.putInt(CONFIGURATOR_VALUE, nextValue);
        return nextValue;
    }
}
