/*
 * Holds a settings list row's TextView with id item, found once when the holder is built.
 */
package com.talmenia.app.ui.settings.fitter.fitterList

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talmenia.app.R

class SettingsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val labelItem: TextView = itemView.findViewById(R.id.item)

}
