package com.talmenia.lib.aero.model

/**
 * The labels are display text. TALMENIA and ESCALE show names unrelated to their constant names.
 */
enum class BrandListLabel(val label: String) {
    TALMENIA("Abriblue"),
    ESEXPERT("EsExpert"),
    IBERCOVER("Ibercover"),
    DESJOYAUX("Desjoyaux"),
    NEUTRE("Neutre"),
    NEXTPOOL_DE("NextPool DE"),
    MAGILINE("Magiline"),
    ESCALE("Solution Couvrante");

    companion object {
        @JvmStatic
        fun findFromBrandList(brandList: BrandList): BrandListLabel {
            // Every BrandList constant has a branch, so the TALMENIA fallback is reached only by a
            // constant added later without a branch.
            return when(brandList) {
                BrandList.TALMENIA -> TALMENIA
                BrandList.ESEXPERT -> ESEXPERT
                BrandList.IBERCOVER -> IBERCOVER
                BrandList.DESJOYAUX -> DESJOYAUX
                BrandList.NEUTRE -> NEUTRE
                BrandList.NEXTPOOL_DE -> NEXTPOOL_DE
                BrandList.MAGILINE -> MAGILINE
                BrandList.ESCALE -> ESCALE
                else -> TALMENIA
            }
        }
    }
}
