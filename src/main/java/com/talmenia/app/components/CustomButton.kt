/*
 * A compound button whose background, text colour, label and icon all come from one boolean style
 * attribute, fixed once at construction. Clicks and touches are wired to the inner button layout
 * rather than to this outer view. setEnabled changes only that inner button and dims its
 * background, and the click wrapper checks the inner button's enabled flag when each click
 * arrives.
 */
package com.talmenia.app.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.talmenia.app.R

class CustomButton (context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    private val view = LayoutInflater.from(context).inflate(R.layout.
    component_custom_button, this, false)

    private var label: TextView
    private var icon: ImageView
    private var button: ConstraintLayout

    init {
        addView(view)
        label = view.findViewById(R.id.label)
        icon = view.findViewById(R.id.icon)
        button = view.findViewById(R.id.button)
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.Talmenia, 0, 0)

        // True gives the dark "open" style, false or absent gives
        // the bordered "close" style.
        val colored = attributes.getBoolean(R.styleable.Talmenia_primaryStyle, false)
        // Label text set here is only a default; setText replaces it later.
        if(colored) {
            button.background =
                AppCompatResources.getDrawable(view.context,
                    R.drawable.rounded_background_dark)
            label.setTextColor(AppCompatResources.getColorStateList(view.context,
                R.color.white))
            label.text = context.getString(R.string.open_cover)
            icon.setImageDrawable(AppCompatResources.getDrawable(view.context,
                R.drawable.icon_open_cover))
        } else  {
            button.background =
                AppCompatResources.getDrawable(view.context,
                    R.drawable.rounded_background_bordered)
            label.setTextColor(AppCompatResources.getColorStateList(view.context,
                R.color.baseTextColor))
            label.text = context.getString(R.string.close_cover)
            icon.setImageDrawable(AppCompatResources.getDrawable(view.context,
                R.drawable.icon_close_cover))
        }
        attributes.recycle()
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        button.setOnClickListener {
            // The check runs when the click arrives, so a listener set while enabled stays silent
            // after setEnabled(false).
            if(button.isEnabled && listener != null) {
                listener.onClick(it)
            }
        }
    }

    /**
     * The button is dimmed, not hidden: alpha 200 of 255 leaves the disabled background about 78%
     * opaque.
     */
    override fun setEnabled(isEnabled: Boolean) {
        button.isEnabled = isEnabled
        if(isEnabled) {
            button.background.alpha = 255
        } else {
            button.background.alpha = 200
        }
    }

    fun setText(text: String) {
        label.text = text
    }

    /**
     * Takes a string resource id, which is resolved through the view's context, not printed as a
     * number.
     */
    fun setText(text: Int) {
        label.text = context.getString(text)
    }

    /**
     * Both callbacks are optional. Returning true consumes every gesture that reaches the handler,
     * so the button's own click handling does not run once this is attached.
     */
    fun attachClickListener(
        onPress: (() -> Unit)? = null, onRelease: (() -> Unit)? = null
    ) {
        button.setOnTouchListener { v, event ->
            if (!isEnabled) {
                return@setOnTouchListener false
            }
            // A cancelled gesture is released like an UP, so every onPress gets its onRelease.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    onPress?.invoke()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    onRelease?.invoke()
                }
            }
            // Returning true also keeps the UP and CANCEL events coming after the DOWN.
            true
        }
    }
}
