/*
 * Shows a fixed list of planner entries, each row with a title, time, days and an on/off switch,
 * and hands row taps and switch toggles to callbacks carried by each PlannerItem.
 * onCreateViewHolder inflates a row and the nested ViewHolder caches its views. onBindViewHolder
 * then fills them from the item at that position and sets fresh listeners on every bind. A row
 * whose days text is empty is collapsed to zero size rather than dropped, so adapter positions
 * still match dataSet.
 */
package com.talmenia.app.ui.lamp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.talmenia.app.R

/**
 * Planner list adapter.
 *
 * @property dataSet List of planner items.
 */
class PlannerAdapter(private val dataSet: List<PlannerItem>) : RecyclerView.Adapter<PlannerAdapter.ViewHolder>() {

    /**
     * ViewHolder for displaying planner items in a RecyclerView.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Planner item title.
         */
        val title: TextView
        val time: TextView
        val days: TextView
        val state: SwitchCompat
        val root: View

        init {
            title = view.findViewById(R.id.title)
            time = view.findViewById(R.id.time)
            days = view.findViewById(R.id.days)
            state = view.findViewById(R.id.state)
            root = view.findViewById(R.id.toggleContainer)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {

        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.list_item_planner, viewGroup, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = dataSet[position]
        // The tap listener sits on the toggle container, not the whole row, and passes only the
        // item's id.
        viewHolder.root.setOnClickListener {
            item.onItemClick(item.id)
        }
        viewHolder.title.text = item.title
        viewHolder.time.text = item.time
        viewHolder.days.text = item.days
        viewHolder.state.isChecked = item.state
        viewHolder.state.setOnCheckedChangeListener { button, isChecked ->
            if (button.isShown)
                item.onStateChange(item, isChecked)
        }
        if (item.days.isEmpty()) {
            viewHolder.root.visibility = View.GONE
            // Zero-size layout params collapse the row so it takes no space while still counting
            // in getItemCount.
            viewHolder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
        } else {
            viewHolder.root.visibility = View.VISIBLE
            viewHolder.itemView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Visible rows get a 32-pixel bottom margin as spacing between entries.
                setMargins(0, 0, 0, 32)
            }
        }
    }

    override fun getItemCount() = dataSet.size
}
