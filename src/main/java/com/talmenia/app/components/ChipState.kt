/*
 * A status chip that inflates one text item and shows one of three states (indeterminate,
 * connecting or connected) by swapping its leading icon and formatted label. The constructor picks
 * the background from a styled attribute, then shows the indeterminate state. The cover name is
 * read only when a state method runs, so setCoverName must come before isIndeterminate or
 * isConnected for the name to appear.
 */
package com.talmenia.app.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.talmenia.app.R

class ChipState(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    private val view = LayoutInflater.from(context).inflate(R.layout.chipstate_component, this, false)
    private var item: TextView
    /**
     * Only the state methods read this, so setting it does not change the label until one of them
     * runs again.
     */
    private var coverName: String? = null

    init {
        addView(view)
        item = view.findViewById(R.id.item)
        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.Talmenia, 0, 0)

        // When the attribute is absent the text background is used.
        val opened = attributes.getBoolean(R.styleable.Talmenia_opened, false)
        if(opened) {
            item.background = AppCompatResources.getDrawable(view.context, R.drawable.cornered_radius_colored)
        } else {
            item.background = AppCompatResources.getDrawable(view.context, R.drawable.cornered_radius_text)
        }
        attributes.recycle()
        // No cover name can be set yet, so the first label always uses the empty-name form.
        isIndeterminate()
    }

    fun hide() {
        view.visibility = GONE
    }
   fun setCoverName(name: String?) {
        this.coverName = name
    }
    fun isIndeterminate() {
        item.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(view.context, R.drawable.cover_icon),
            null,null,null)

        // A null name is passed as an empty string so the format argument never prints "null".
        if(coverName.isNullOrEmpty()){
            setLabel(view.context.getString(R.string.selected_information, ""))
        }else{
            setLabel(view.context.getString(R.string.selected_information, coverName))
        }
    }

    fun isConnected() {
        item.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(view.context, R.drawable.cover_icon_connected),
            null,null,null)

        if(coverName.isNullOrEmpty()){
            setLabel(view.context.getString(R.string.connected_information, ""))
        }else{
            setLabel(view.context.getString(R.string.connected_information, coverName))
        }
    }

    fun isConnecting() {
        item.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(view.context, R.drawable.cover_icon_connecting),
            null,null,null)

        // Unlike the other states, the cover name is not passed here.
        setLabel(view.context.getString(R.string.connecting_information))
    }

    fun setLabel(label: String) {
        item.text = label
    }
}
