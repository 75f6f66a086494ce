package com.talmenia.lib.aero

// Plain-call forms of the extensions in Utils.kt, called as f(value, ...) in lib/aero/model.
fun toStringConverted(bytes: Collection<Byte>): String = bytes.toStringConverted()
fun paddedString(value: Int, length: Int): String = value.paddedString(length)
fun paddedString(value: String, length: Int): String = value.paddedString(length)
fun normalized(value: String): String = value.normalized()
