/*
 * Holds the label and value text views of one technical-data list row, so each row's views are
 * looked up once per holder.
 */
package com.talmenia.app.ui.fitter.technicalData.technicalDataList

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talmenia.app.R

class TechnicalDataItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val labelItem: TextView
    val valueItem: TextView

    init {
        // Both views are found by id, so the inflated row layout must contain views with ids item
        // and value.
        labelItem = itemView.findViewById(R.id.item)
        valueItem = itemView.findViewById(R.id.value)
    }
}
