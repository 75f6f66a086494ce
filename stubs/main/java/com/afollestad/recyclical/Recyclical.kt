// Small replacement for the recyclical library (not served in this registry), written from this
// app's calls: only the members the screens use.
package com.afollestad.recyclical

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.recyclical.datasource.DataSource

/**
 * Receiver of RecyclerView.setup: collects the data source and one definition per item type.
 */
class RecyclicalSetup internal constructor() {
    internal var dataSource: DataSource<*>? = null
    @PublishedApi
    internal val itemDefinitions = ArrayList<ItemDefinition<*, *>>()

    fun withDataSource(dataSource: DataSource<*>) {
        this.dataSource = dataSource
    }
}

/**
 * How items of one class are shown: the row layout, how its holder is made and bound, and what a
 * tap does.
 */
class ItemDefinition<IT : Any, VH : RecyclerView.ViewHolder> @PublishedApi internal constructor(
    internal val itemClass: Class<IT>,
    @LayoutRes internal val layoutRes: Int
) {
    private var viewHolderCreator: ((View) -> VH)? = null
    private var binder: (VH.(index: Int, item: IT) -> Unit)? = null
    private var clickHandler: (ItemClickScope<IT>.(index: Int) -> Unit)? = null

    fun onBind(viewHolderCreator: (View) -> VH, block: VH.(index: Int, item: IT) -> Unit): ItemDefinition<IT, VH> {
        this.viewHolderCreator = viewHolderCreator
        this.binder = block
        return this
    }

    fun onClick(block: ItemClickScope<IT>.(index: Int) -> Unit): ItemDefinition<IT, VH> {
        this.clickHandler = block
        return this
    }

    internal fun createViewHolder(view: View): RecyclerView.ViewHolder {
        val creator = viewHolderCreator
            ?: throw IllegalStateException("onBind was not called for ${itemClass.name}")
        return creator(view)
    }

    @Suppress("UNCHECKED_CAST")
    internal fun bind(holder: RecyclerView.ViewHolder, index: Int, item: Any) {
        binder?.invoke(holder as VH, index, item as IT)
    }

    @Suppress("UNCHECKED_CAST")
    internal fun click(index: Int, item: Any) {
        clickHandler?.invoke(ItemClickScope(item as IT), index)
    }
}

/**
 * Receiver of an onClick block: the tapped item.
 */
class ItemClickScope<IT : Any> internal constructor(val item: IT)

inline fun <reified IT : Any, VH : RecyclerView.ViewHolder> RecyclicalSetup.withItem(
    @LayoutRes layoutRes: Int,
    block: ItemDefinition<IT, VH>.() -> Unit
) {
    itemDefinitions.add(ItemDefinition<IT, VH>(IT::class.java, layoutRes).apply(block))
}

/**
 * Builds the adapter from the block; a LinearLayoutManager is set when the RecyclerView has none.
 */
fun RecyclerView.setup(block: RecyclicalSetup.() -> Unit) {
    val setup = RecyclicalSetup().apply(block)
    val dataSource = setup.dataSource
        ?: throw IllegalStateException("withDataSource was not called")
    if (layoutManager == null) {
        layoutManager = LinearLayoutManager(context)
    }
    val adapter = RecyclicalAdapter(dataSource, setup.itemDefinitions)
    dataSource.adapter = adapter
    this.adapter = adapter
}

internal class RecyclicalAdapter(
    private val dataSource: DataSource<*>,
    private val itemDefinitions: List<ItemDefinition<*, *>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = dataSource.size()

    override fun getItemViewType(position: Int): Int {
        val item = dataSource[position]
        val type = itemDefinitions.indexOfFirst { it.itemClass.isInstance(item) }
        if (type < 0) throw IllegalStateException("No withItem for ${item.javaClass.name}")
        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val definition = itemDefinitions[viewType]
        val view = LayoutInflater.from(parent.context).inflate(definition.layoutRes, parent, false)
        val holder = definition.createViewHolder(view)
        view.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                definition.click(position, dataSource[position])
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        itemDefinitions[holder.itemViewType].bind(holder, position, dataSource[position])
    }
}
