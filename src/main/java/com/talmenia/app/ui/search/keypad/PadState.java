package com.talmenia.app.ui.search.keypad;

/**
 * Color states of the pin pad
 */
enum PadState {
    /**
     * INIT is the plain border, also used as the default state.
     */
    INIT,
    SUCCESS,
    ERROR
}
