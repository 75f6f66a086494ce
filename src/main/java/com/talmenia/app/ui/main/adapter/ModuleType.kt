package com.talmenia.app.ui.main.adapter

/**
 * Optional modules the user can show on the home screen.
 */
enum class ModuleType {
    CAMERA,
    STERILOR,
    NEXTPOOL
}
