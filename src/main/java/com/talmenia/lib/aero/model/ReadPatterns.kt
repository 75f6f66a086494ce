/*
 * Keeps fixed tables of position pairs, one table per named layout; within each table every pair
 * starts where the previous one ends, beginning at 0.
 */
package com.talmenia.lib.aero.model

class ReadPatterns {
    companion object {
        /**
         * Every other table begins with these same three pairs, (0,1), (1,5), (5,6).
         */
        val base = arrayOf(
            arrayOf(0, 1),
            arrayOf(1, 5),
            arrayOf(5, 6)
        )
        val timer = arrayOf(
            arrayOf(0, 1),
            arrayOf(1, 5),
            arrayOf(5, 6),
            arrayOf(6, 9),
            arrayOf(9, 12)
        )
        /**
         * Unlike the other tables, its last pair ends in -1 rather than a position.
         */
        val ambianceProgramme = arrayOf(
            arrayOf(0,  1),
            arrayOf(1,  5),
            arrayOf(5,  6),
            arrayOf(6,  8),
            arrayOf(8,  9),
            arrayOf(9,  12),
            arrayOf(12, 15),
            arrayOf(15, 18),
            arrayOf(18, -1)
        )
        /**
         * Spans 0 to 34 in 11 pairs; its last pair is ten positions wide.
         */
        val ambiancePlanification = arrayOf(
            arrayOf(0,  1),
            arrayOf(1,  5),
            arrayOf(5,  6),
            arrayOf(6,  8),
            arrayOf(8,  9),
            arrayOf(9,  16),
            arrayOf(16, 18),
            arrayOf(18, 20),
            arrayOf(20, 22),
            arrayOf(22, 24),
            arrayOf(24, 34)
        )
        /**
         * Holds 23 pairs spanning positions 0 to 52, the widest of the tables.
         */
        val parameter = arrayOf(
            arrayOf(0,  1),
            arrayOf(1,  5),
            arrayOf(5,  6),
            arrayOf(6,  8),
            arrayOf(8,  9),
            arrayOf(9,  12),
            arrayOf(12, 15),
            arrayOf(15, 18),
            arrayOf(18, 21),
            arrayOf(21, 24),
            arrayOf(24, 26),
            arrayOf(26, 27),
            arrayOf(27, 28),
            arrayOf(28, 29),
            arrayOf(29, 30),
            arrayOf(30, 33),
            arrayOf(33, 36),
            arrayOf(36, 39),
            arrayOf(39, 42),
            arrayOf(42, 45),
            arrayOf(45, 48),
            arrayOf(48, 49),
            arrayOf(49, 52)
        )
    }
}
