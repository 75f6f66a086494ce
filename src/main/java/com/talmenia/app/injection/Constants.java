/*
 * Shared string constants: a preferences file name and key, a weather HTTP client name, three
 * Bluetooth UUID strings and an expected device name.
 */
package com.talmenia.app.injection;

public interface Constants {
    String PREF_FILE_NAME = "talmenia_prefs";

    String SHUTTER_SELECTED = "SHUTTER_SELECTED";


    String WeatherHttpClient = "WeatherHttpClient";

    //region BLUETOOTH CONSTANTS
    String UUID_BLE = "49535343-fe7d-4ae5-8fa9-9fafd205e455";
    String UUID_RX = "49535343-8841-43f4-a8d4-ecbe34729bb3";
    String UUID_TX = "49535343-1e4d-4bd9-ba61-23c647249616";
    //endregion

    //region BLUETOOTH CONSTANTS
    String ShutterBleName = "Cover";
    //endregion
}
