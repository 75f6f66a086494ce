package com.talmenia.app.utils

import android.os.Handler
import android.view.MotionEvent
import android.view.View

/**
 * Consumes every touch; holding longClickDuration ms (default 2000) fires listener, and releasing
 * earlier calls performClick instead. A cancelled gesture does neither.
 */
fun View.setLongClickListener(listener: () -> Unit, longClickDuration: Long = 2000) =
        setOnTouchListener(object : View.OnTouchListener {
            private val handler = Handler()
            private var longTriggered = false

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    handler.postDelayed({
                        listener()
                        longTriggered = true
                    }, longClickDuration)
                    // Reset on each press so an earlier long press does not suppress this click.
                    longTriggered = false
                    v?.isPressed = true
                } else if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                    if (!longTriggered && event.action == MotionEvent.ACTION_UP)
                        v?.performClick()
                    // Drops a pending long-press callback when released early or cancelled.
                    handler.removeCallbacksAndMessages(null)
                    v?.isPressed = false
                }
                return true
            }
        })
