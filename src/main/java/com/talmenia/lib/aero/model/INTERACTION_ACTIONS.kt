package com.talmenia.lib.aero.model

/**
 * Frame delimiters and request modes of outgoing frames (see ShutterInteraction.build). START and
 * END are control bytes; each mode is one ASCII letter, distinct from the others and from the
 * NOTIFICATION_TYPE letters of incoming frames.
 */
enum class INTERACTION_ACTIONS(val value: ByteArray) {
    START(byteArrayOf(0x01)),
    END(byteArrayOf(0x02)),
    COMMANDE(byteArrayOf('D'.code.toByte())),
    SETTINGS(byteArrayOf('S'.code.toByte())),
    AMBIANCE(byteArrayOf('A'.code.toByte())),
    AMBIANCE_SET_CONFIGURATION_PLANIFICATION(byteArrayOf('W'.code.toByte())),
    AMBIANCE_GET_ALL_CONFIGURATION(byteArrayOf('L'.code.toByte())),
    AMBIANCE_GET_ONE_CONFIGURATION(byteArrayOf('G'.code.toByte())),
    AMBIANCE_SET_PLANIFICATION_STATE(byteArrayOf('N'.code.toByte())),
    AMBIANCE_TIME(byteArrayOf('H'.code.toByte())),
    AMBIANCE_TIMER(byteArrayOf('T'.code.toByte())),
    AMBIANCE_GET_TIMER_STATUS(byteArrayOf('R'.code.toByte())),
    USINE(byteArrayOf('U'.code.toByte()));
}
