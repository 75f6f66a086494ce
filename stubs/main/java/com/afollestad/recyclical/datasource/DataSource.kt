// Small replacement for the recyclical library (not served in this registry), written from this
// app's calls: only the members the screens use.
package com.afollestad.recyclical.datasource

import androidx.recyclerview.widget.RecyclerView

/**
 * Ordered list of items shown by a RecyclerView set up with it. Changes are passed on to the
 * adapter that RecyclerView.setup attached.
 */
class DataSource<IT : Any> internal constructor() {
    private val items = ArrayList<IT>()
    internal var adapter: RecyclerView.Adapter<*>? = null

    fun add(item: IT) {
        items.add(item)
        adapter?.notifyItemInserted(items.size - 1)
    }

    fun clear() {
        items.clear()
        adapter?.notifyDataSetChanged()
    }

    fun forEach(block: (IT) -> Unit) {
        items.forEach(block)
    }

    internal fun size(): Int = items.size

    internal operator fun get(index: Int): IT = items[index]
}

fun <IT : Any> emptyDataSourceTyped(): DataSource<IT> = DataSource()
