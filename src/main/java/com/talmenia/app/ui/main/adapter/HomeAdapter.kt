/*
 * Binds each HomeItem to a tile inflated from list_item_home: holders look up the icon and label
 * views once, and onBindViewHolder refills them for whichever position a holder is showing.
 */
package com.talmenia.app.ui.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talmenia.app.R

/**
 * Home grid adapter.
 *
 * @property dataSet Tiles to show; the caller refills this list in place and notifies the adapter.
 */
class HomeAdapter(private val dataSet: List<HomeItem>) : RecyclerView.Adapter<HomeAdapter.ViewHolder>() {

    /**
     * ViewHolder for one home tile.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.homeItemIcon)
        val label: TextView = view.findViewById(R.id.homeItemLabel)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves attaching to RecyclerView, while the parent still supplies the
        // layout params.
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.list_item_home, viewGroup, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = dataSet[position]
        viewHolder.icon.setImageResource(item.icon)
        viewHolder.label.text = item.label
        viewHolder.itemView.isSelected = item.selected
        // Holders are reused across positions, so the listener is replaced on each bind to run
        // this item's onClick rather than an earlier item's.
        viewHolder.itemView.setOnClickListener {
            item.onClick()
        }
    }

    override fun getItemCount() = dataSet.size
}
