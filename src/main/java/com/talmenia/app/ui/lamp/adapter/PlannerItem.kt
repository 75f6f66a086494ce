package com.talmenia.app.ui.lamp.adapter

/**
 * Planner entry.
 *
 * @property id Planner entry ID.
 * @property title Planner entry title.
 */
data class PlannerItem(
    val id: Int,
    val title: String,
    val time: String,
    val days: String,
    val state: Boolean,
    val onStateChange: (PlannerItem, Boolean) -> Unit,
    val onItemClick: (Int) -> Unit
)
