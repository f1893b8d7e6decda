/*
 * Nested scroll view that, until fully expanded, turns a drag into a downward translationY of the
 * whole view instead of a scroll. On release past half the screen height it calls onExpandExit;
 * otherwise it calls onExpandComplete and stays expanded, after which touches scroll normally.
 * getExpandRatio reports progress between 0.5 and 1.
 */
package com.zenterix.core.ui

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.core.widget.NestedScrollView

class STHalfExpandableNestedScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {

    var onExpandExit: () -> Unit = {}
    var onExpandComplete: () -> Unit = {}

    private var isFullExpand = false
    private var expandTargetY = 0f
    private var baseY = 0f

    var anchor: View? = null

    private var size = Point()
    init {
        val wm =  context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay?.getSize(size)

        setOnTouchListener { _, event ->

            if (!isFullExpand) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        baseY = event.y - translationY + translationY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val y = event.y - baseY + translationY
                        // Clamped at 0 so the view never moves above its resting position.
                        translationY = if (y < 0) 0f else y
                    }
                    MotionEvent.ACTION_UP -> {
                        performClick()
                        if (translationY > size.y / 2f) {
                            onExpandExit()
                        } else {
                            onExpandComplete()
                            isFullExpand = true
                        }
                    }
                }
            }

            // Consuming events until expanded keeps the content from scrolling during the drag.
            !isFullExpand
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        anchor?.let {
            IntArray(2).also { coord ->
                it.getLocationInWindow(coord)
                expandTargetY = coord[1].toFloat() - size.x / 2
            }
        } ?: run {
            // With no anchor the drag phase is skipped and the view starts expanded.
            isFullExpand = true
        }
    }

    fun getExpandRatio(): Float {
        // Clamped to 0.5..1, and always 1 once expanded. E.g. with expandTargetY 100, translationY
        // 0 gives about 0.995 and translationY 100 gives 0.5.
        var y = (expandTargetY - translationY) / ((expandTargetY + 1f) * 2f) + 0.5f
        if (y < 0.5f) {
            y = 0.5f
        } else if (y > 1f) {
            y = 1f
        }
        return if (isFullExpand) 1f else y
    }
}
