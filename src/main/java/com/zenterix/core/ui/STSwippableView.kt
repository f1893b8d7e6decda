package com.zenterix.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Holds the player screen and follows a downward drag: released below a third of its height it
 * reports the dismissal, otherwise it slides back.
 */
class STSwippableView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var onDragDismissed: () -> Unit = {}
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var dragging = false

    fun setOnDragDismissedListener(listener: () -> Unit) {
        onDragDismissed = listener
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY
                dragging = false
            }
            // Only a downward drag is taken from the children; taps and scrolls stay theirs.
            MotionEvent.ACTION_MOVE -> dragging = event.rawY - downY > touchSlop
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = event.rawY
            MotionEvent.ACTION_MOVE -> translationY = (event.rawY - downY).coerceAtLeast(0f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (translationY > height / 3f) {
                    onDragDismissed()
                } else {
                    animate().translationY(0f).setDuration(200).start()
                }
                dragging = false
            }
        }
        return true
    }
}
