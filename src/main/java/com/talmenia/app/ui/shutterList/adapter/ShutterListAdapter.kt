/*
 * Shows ShutterSettings as text rows, using a row layout and TextView id chosen by the caller, and
 * passes each row click to an optional listener. The list may start as null and is replaced
 * through setItems, which redraws every row.
 */
package com.talmenia.app.ui.shutterList.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talmenia.app.R
import com.talmenia.lib.aero.model.ShutterSettings

class ShutterListAdapter(
    private val layout: Int,
    private val id: Int,
    private var items: List<ShutterSettings>?,
    private val onListItemSelected: OnListItemSelected?
) : RecyclerView.Adapter<ShutterListAdapter.SimpleViewHolder>() {

    /**
     * Replaces the whole list and rebinds every row, since no finer change notice is sent.
     */
    fun setItems(items: List<ShutterSettings>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val holder = SimpleViewHolder(
            LayoutInflater.from(parent.context).inflate(
                layout, parent, false
            )
        )
        // The TextView is looked up once here, before any bind reads the lateinit field.
        holder.init(id)
        return holder
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        // Items must be set before the RecyclerView binds or counts rows; a null list throws here.
        val item = items!![position]
        // Unnamed items get a numbered label: position 2 shows the my_shutter text followed by 3.
        if (item.hasName()) {
            holder.textView.text = item.toString()
        } else
            holder.textView.text = "${holder.textView.context.getText(R.string.my_shutter)} ${position + 1}"

        holder.textView.setOnClickListener {
            onListItemSelected?.listItemClicked(item, position)
        }
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var textView: TextView

        internal fun init(id: Int) {
            textView = itemView.findViewById(id)
        }
    }

    interface OnListItemSelected {
        fun listItemClicked(item: ShutterSettings, position: Int)
    }

}
