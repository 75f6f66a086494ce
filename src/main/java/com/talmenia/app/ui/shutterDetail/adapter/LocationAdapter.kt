package com.talmenia.app.ui.shutterDetail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.talmenia.app.R
import com.talmenia.lib.aero.model.LocationItem

class LocationAdapter(private val dataSet: List<LocationItem>, private val onClick: (LocationItem)->Unit) :
    RecyclerView.Adapter<LocationAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.item)
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.list_item_location_result, viewGroup, false)

        return ViewHolder(view)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        viewHolder.label.text = dataSet[position].title
        // The listener captures the bind position and hands the item at that index to onClick.
        viewHolder.label.setOnClickListener {
            onClick.invoke(dataSet[position])
        }
        // Both branches set the end drawable, so a recycled row never keeps the previous row's
        // icon. Selected rows show a remove icon and other rows show an add icon.
        if (dataSet[position].selected) {
            viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(null,
                null,
                AppCompatResources.getDrawable(
                    viewHolder.label.context,
                    R.drawable.remove_location_icon
                ),
                null)
        } else {
            viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(null,
                null,
                AppCompatResources.getDrawable(
                    viewHolder.label.context,
                    R.drawable.add_location_icon
                ),
                null)
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = dataSet.size

}
