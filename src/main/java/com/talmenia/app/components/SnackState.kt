/*
 * A status banner that recolours its background, swaps its label and toggles a progress spinner to
 * show connected, connecting or a caller-chosen state. The preset methods and setCustom each set
 * all three parts, so the last call decides what is shown.
 */
package com.talmenia.app.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.talmenia.app.R
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

/**
 *
 * A class for create component from snackstate_component.xml
 *
 */
class SnackState : ConstraintLayout {

    private val view: View = LayoutInflater.from(context).inflate(R.layout.snackstate_component, this, false)
    private lateinit var snackState: ConstraintLayout
    private lateinit var snackStateTitle: TextView
    private lateinit var progressBar: MaterialProgressBar

    /**
     * The only constructor needs an AttributeSet, as supplied when the view is inflated from a
     * layout.
     */
    constructor(context: Context, attrs: AttributeSet): super(context, attrs){
        addView(view)

        snackState = view.findViewById(R.id.snackState)
        snackStateTitle = view.findViewById(R.id.snackStateTitle)
        progressBar = view.findViewById(R.id.progressBar)
    }

    fun hide(){
        // Hides only the inflated child; none of the state methods set its visibility back.
        view.visibility = View.GONE
    }

    fun isConnected(){
        snackState.setBackgroundColor(ContextCompat.getColor(view.context, R.color.connected))
        snackStateTitle.setText(R.string.connected)
        progressBar.visibility = View.GONE
    }

    fun isConnecting(){
        snackState.setBackgroundColor(ContextCompat.getColor(view.context, R.color.connecting))
        snackStateTitle.setText(R.string.connecting)
        progressBar.visibility = View.VISIBLE
    }

    /**
     * label and color are resource IDs, resolved through setText and ContextCompat.getColor; the
     * spinner shows only when loading is true.
     */
    fun setCustom(label: Int, color: Int, loading: Boolean = false) {
        snackState.setBackgroundColor(ContextCompat.getColor(view.context, color))
        snackStateTitle.setText(label)
        when(loading){
            true -> progressBar.visibility = View.VISIBLE
            false -> progressBar.visibility = View.GONE
        }
    }
}
