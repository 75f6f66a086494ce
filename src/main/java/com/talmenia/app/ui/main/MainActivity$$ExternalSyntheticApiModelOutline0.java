/*
 * Declares an empty final class with no fields or methods.
 */
package com.talmenia.app.ui.main;

public final class MainActivity$$ExternalSyntheticApiModelOutline0 {
}
