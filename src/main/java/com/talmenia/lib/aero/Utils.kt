/*
 * Text and number helpers for fixed-width fields.
 */
package com.talmenia.lib.aero

import java.text.Normalizer

/**
 * NFD keeps only ASCII base letters, so "é" becomes "e".
 */
fun String.normalized(): String {
    val canonical = Normalizer.normalize(this, Normalizer.Form.NFD)
    return canonical.replace("[^\\x00-\\x7F]".toRegex(), "").replace("\u0000", "")
}

fun Int.paddedString(length: Int) = String.format("%0${length}d", this)
/**
 * HHMM to minutes: 130 gives 30 + 1 × 60 = 90.
 */
fun Int.toMinutes() = (this % 100) + (((this - (this % 100)) / 100) * 60)
fun Collection<Byte>.toStringConverted() = try {
    this.toByteArray().toString(Charsets.UTF_8)
} catch (e: Exception) {
    ""
}

/**
 * NUL-pads, then truncates: "ab" at 4 gives "ab" plus two NULs.
 */
fun String.paddedString(length: Int) = this.normalized().padEnd(length, '\u0000').take(length)
