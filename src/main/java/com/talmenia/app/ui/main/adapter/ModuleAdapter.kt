package com.talmenia.app.ui.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.talmenia.app.R

/**
 * Module chooser adapter.
 *
 * @property dataSet Rows to show; the caller replaces toggled items and notifies the changed row.
 */
class ModuleAdapter(private val dataSet: ArrayList<ModuleItem>) : RecyclerView.Adapter<ModuleAdapter.ViewHolder>() {

    /**
     * ViewHolder for one module row.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.moduleLabel)
        val state: SwitchCompat = view.findViewById(R.id.moduleState)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.list_item_module, viewGroup, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = dataSet[position]
        viewHolder.label.text = item.label
        viewHolder.state.isChecked = item.state
        // The switch shows the item's state only: a tap goes to onClick, which replaces the item
        // and has this row rebound.
        viewHolder.state.setOnClickListener {
            item.onClick()
        }
        viewHolder.itemView.setOnClickListener {
            item.onClick()
        }
    }

    override fun getItemCount() = dataSet.size
}
