/*
 * Holds one shutter row's name text and chevron image. Both views are looked up once, when the
 * holder is created, so binding a row needs no further view searches.
 */
package com.talmenia.app.ui.configurator.shutterList

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talmenia.app.R

class ShutterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val shutterName: TextView = itemView.findViewById(R.id.shutterName)
    val chevron: ImageView = itemView.findViewById(R.id.chevron)
}
