/*
 * Runs three staggered circle animations behind the layout's own children. Each circle grows from
 * 30% to full size while fading out, over 1.5 s, and restarts forever. startRippleAnimation builds
 * one AnimatorSet for all of them, and stopRippleAnimation cancels it and hides the circles.
 * setRippleColor changes the gradient colours, which every circle reads from the outer class when
 * it next draws.
 */
package com.talmenia.app.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

/**
 * Container that draws expanding, fading circles behind its children while the ripple runs. Each
 * circle is shaded from the start colour at its centre to the end colour at its edge.
 */
class RippleBackgroundTalmenia(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private var startColor: Int = Color.TRANSPARENT
    private var endColor: Int = Color.WHITE
    private val rippleViews = ArrayList<RippleView>()
    /**
     * Non-null only while the ripple runs. Start uses it to ignore a second call, and stop clears
     * it so the ripple can be started again.
     */
    private var animatorSet: AnimatorSet? = null

    init {
        // Added before the children of the layout are inflated, so the circles stay behind them.
        for (i in 0 until RIPPLE_COUNT) {
            val rippleView = RippleView(context)
            rippleView.visibility = View.INVISIBLE
            addView(rippleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            rippleViews.add(rippleView)
        }
    }

    fun setRippleColor(startColor: Int, endColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        // Each circle drops its cached gradient and redraws, because otherwise the shader is
        // rebuilt only when the size changes.
        rippleViews.forEach { it.invalidateShader() }
    }

    fun startRippleAnimation() {
        if (animatorSet != null) return
        val animators = ArrayList<Animator>()
        rippleViews.forEachIndexed { index, rippleView ->
            rippleView.visibility = View.VISIBLE
            // Spreads the circles evenly over one cycle: with 3 circles and 1500 ms, indexes 0, 1
            // and 2 start after 0, 500 and 1000 ms. Int times Long gives a Long, as startDelay
            // needs.
            val delay = index * RIPPLE_DURATION / RIPPLE_COUNT
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, View.SCALE_X, MIN_SCALE, 1f), delay))
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, View.SCALE_Y, MIN_SCALE, 1f), delay))
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, View.ALPHA, 1f, 0f), delay))
        }
        animatorSet = AnimatorSet().apply {
            playTogether(animators)
            start()
        }
    }

    fun stopRippleAnimation() {
        animatorSet?.cancel()
        animatorSet = null
        rippleViews.forEach { it.visibility = View.INVISIBLE }
    }

    private fun repeating(animator: ObjectAnimator, delay: Long): ObjectAnimator {
        animator.duration = RIPPLE_DURATION
        animator.startDelay = delay
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART
        return animator
    }

    private inner class RippleView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * The radius the current shader was built for. The value 0 never matches a drawn radius,
         * because onDraw returns first when the radius is not positive.
         */
        private var shaderRadius = 0f

        fun invalidateShader() {
            shaderRadius = 0f
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            // Half the shorter side, so the circle fits inside the view: a 200 by 300 view gives
            // radius 100, centred at (100, 150).
            val radius = Math.min(width, height) / 2f
            if (radius <= 0f) return
            if (shaderRadius != radius) {
                paint.shader = RadialGradient(width / 2f, height / 2f, radius, startColor, endColor, Shader.TileMode.CLAMP)
                shaderRadius = radius
            }
            canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        }
    }

    companion object {
        private const val RIPPLE_COUNT = 3
        private const val RIPPLE_DURATION = 1500L
        private const val MIN_SCALE = 0.3f
    }
}
