/*
 * A press-style button view made of an inflated layout holding a background image, a ripple view,
 * an icon and a label. The constructor reads styled attributes for the open or close type, auto
 * ripple, the disabled flag and icon and label resources, then setUi applies the type's drawables
 * and ripple colour. attachRipple and attachClickListener both install a touch listener on the
 * ripple view, so whichever runs last replaces the other. setUi calls attachRipple when autoRipple
 * is set, so calling setUi after attachClickListener drops the press and release callbacks.
 */
package com.talmenia.app.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.talmenia.app.R
import com.talmenia.app.utils.RippleBackgroundTalmenia

class RoundButton(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    /**
     * Selects the default icon, label, background drawables and ripple colour.
     */
    enum class TypeButton {
        OPEN,
        CLOSE
    }

    private val view = LayoutInflater.from(context).inflate(R.layout.round_button_component, this, false)
    private val backgroundImage: ImageView
    private val rippleBackground: RippleBackgroundTalmenia
    private val icon: ImageView
    private val label: TextView
    private var buttonType: TypeButton = TypeButton.OPEN
    private var autoRipple: Boolean = false
    private var isDisabled: Boolean = false
    /**
     * Assigned once in the constructor; setUi reuses them for either type.
     */
    private var iconRes: Int
    private var labelRes: Int

    init {
        addView(view)

        // The typed array is recycled in the finally block even if a read throws.
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoundButton, 0, 0)

        backgroundImage = view.findViewById(R.id.backgroundImage)
        rippleBackground = view.findViewById(R.id.rippleBackground)
        icon = view.findViewById(R.id.icon)
        label = view.findViewById(R.id.label)


        try {
            // An attribute value of 1 means CLOSE; 0, a missing attribute or any other value means
            // OPEN.
            val typeOrdinal = array.getInt(R.styleable.RoundButton_buttonType, 0)
            buttonType = if (typeOrdinal == 1) TypeButton.CLOSE else TypeButton.OPEN

            autoRipple = array.getBoolean(R.styleable.RoundButton_autoRipple, false)

            isDisabled = array.getBoolean(R.styleable.RoundButton_disabled, false)

            // An explicit attribute wins; otherwise the default follows the type, e.g. a CLOSE
            // button without iconRes gets close_shutter_icon.
            iconRes = when (buttonType) {
                TypeButton.OPEN -> array.getResourceId(R.styleable.RoundButton_iconRes, R.drawable.open_shutter_icon)
                TypeButton.CLOSE -> array.getResourceId(R.styleable.RoundButton_iconRes, R.drawable.close_shutter_icon)
            }

            labelRes = when (buttonType) {
                TypeButton.OPEN -> array.getResourceId(R.styleable.RoundButton_labelRes, R.string.open)
                TypeButton.CLOSE -> array.getResourceId(R.styleable.RoundButton_labelRes, R.string.close)
            }
        } finally {
            array.recycle()
        }



        setUi(buttonType)


    }

    /**
     * Switching type later changes only the background and ripple colour; the icon and label
     * chosen at construction stay.
     */
    fun setUi(buttonType: TypeButton) {


        this.buttonType = buttonType

        when (buttonType) {
            TypeButton.OPEN -> {
                setIconRes(iconRes)
                setLabel(labelRes)
                backgroundImage.setImageResource(R.drawable.button_open)
                rippleBackground.setRippleColor(0, ContextCompat.getColor(rippleBackground.context, R.color.openEndColor))
            }
            TypeButton.CLOSE -> {
                setIconRes(iconRes)
                setLabel(labelRes)
                backgroundImage.setImageResource(R.drawable.button_close)
                rippleBackground.setRippleColor(0,ContextCompat.getColor(rippleBackground.context, R.color.closeEndColor))
            }
        }

        if (autoRipple) {
            attachRipple()
        }


        view.invalidate()
    }

    private fun attachRipple() {
        // Returning true while enabled consumes ACTION_DOWN so the matching UP or CANCEL arrives;
        // while disabled it returns false, so Android sends the rest of that gesture elsewhere.
        rippleBackground.setOnTouchListener { v, event ->
            val action = event.action
            if (!isDisabled) when (action) {
                MotionEvent.ACTION_DOWN -> startRipple()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopRipple()
            }
            !isDisabled
        }
    }

    /**
     * Only flips the flag read by the touch listeners; nothing visual changes.
     */
    fun setDisabled() {
        isDisabled = true
    }

    /**
     * This no-argument overload does not call View.setEnabled(Boolean).
     */
    fun setEnabled() {
        isDisabled = false
    }

    fun setIconRes(iconRes: Int) {
        this.icon.setImageResource(iconRes)
    }

    fun setLabel(label: Int) {
        this.label.setText(label)
    }

    fun setLabel(label: String) {
        this.label.text = label
    }


    fun startRipple() {
        this.rippleBackground.startRippleAnimation()
    }

    fun stopRipple() {
        this.rippleBackground.stopRippleAnimation()
    }

    /**
     * On press it shows the inverted drawable for the current type and, if autoRipple is set,
     * starts the ripple; on release or cancel it restores the normal drawable. Either callback may
     * be null.
     */
    fun attachClickListener(onPress: (() -> Unit)? = null, onRelease: (() -> Unit)? = null) {
        this.rippleBackground.setOnTouchListener { v, event ->
            val action = event.action
            if (!isDisabled) when (action) {
                MotionEvent.ACTION_DOWN -> {
                    when (buttonType) {
                        TypeButton.OPEN -> backgroundImage.setImageResource(R.drawable.button_open_inverted)
                        TypeButton.CLOSE -> backgroundImage.setImageResource(R.drawable.button_close_inverted)
                    }
                    if (autoRipple) startRipple()
                    onPress?.invoke()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    when (buttonType) {
                        TypeButton.OPEN -> backgroundImage.setImageResource(R.drawable.button_open)
                        TypeButton.CLOSE -> backgroundImage.setImageResource(R.drawable.button_close)
                    }
                    if (autoRipple) stopRipple()
                    onRelease?.invoke()
                }
            }
            // Same consume rule as attachRipple: a disabled button ignores the gesture and runs
            // neither callback.
            !isDisabled
        }
    }
}
