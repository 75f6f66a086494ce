/*
 * Declares a class with no fields or methods, holding no state.
 */
package com.talmenia.app.data.models

class `Coord$$ExternalSyntheticBackport0` {}
