/*
 * Names notification kinds, each paired with a one-letter string code.
 */
package com.talmenia.lib.aero.model

enum class NOTIFICATION_TYPE(val value: String) {
    PARAMETER("P"),
    ERROR("E"),
    TIMER("M"),
    AMBIANCE_PROGRAMME("B"),
AMBIANCE_PLANIFICATION("C"),
    IGNORED("I");
}
