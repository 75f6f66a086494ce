package com.talmenia.lib.aero.model

/**
 * Action to send with a command.
 * */
enum class ActionType {
    /**
     * These constants carry no value of their own, so reordering them changes their ordinals.
     */
    ON,
    BIS,
    OFF
}
