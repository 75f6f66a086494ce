package com.talmenia.app.ui.main.adapter

import androidx.annotation.DrawableRes

/**
 * Home grid tile.
 *
 * @property label Text under the icon.
 * @property icon Tile icon.
 * @property selected Selected state of the tile view.
 * @property onClick Runs when the tile is tapped.
 */
data class HomeItem(
    val label: String,
    @DrawableRes val icon: Int,
    val selected: Boolean,
    val onClick: () -> Unit
)
