/*
 * Three states a cover movement can take: opening, closing or ignored.
 */
package com.talmenia.app.ui.shutter

enum class CoverMovement {
    OPENING, CLOSING, IGNORED,
}
