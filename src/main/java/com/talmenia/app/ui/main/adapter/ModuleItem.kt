package com.talmenia.app.ui.main.adapter

/**
 * Module chooser row.
 *
 * @property type Module this row saves its state for.
 * @property label Row text.
 * @property state Whether the module is shown on the home screen.
 * @property onClick Runs when the row or its switch is tapped.
 */
data class ModuleItem(
    val type: ModuleType,
    val label: String,
    val state: Boolean,
    val onClick: () -> Unit
) {
    /**
     * Returns a copy with the state flipped; the item itself is unchanged.
     */
    fun toggleState(): ModuleItem = copy(state = !state)
}
