/*
 * Draws three bottom-aligned rounded bars and redraws continuously, since onDraw calls invalidate
 * on every frame. While isPlaying, each bar's height interpolates between consecutive entries of
 * values, stepping at its own rate from duration; otherwise the bars use fixed heightFactor
 * fractions. Bar color comes from the barColor styled attribute, default black.
 */
package com.zenterix.core.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.zenterix.R

/*
* Equalizer-like bar visualizer, that currently only shows an idle animation
*/
class STLineBarVisualizer(context: Context, attrs: AttributeSet): View(context, attrs) {

    var isPlaying: Boolean = true
    private var paint = Paint()
    private val numberOfRect = 3
    private val spaceRatio = 0.2f
    val heightFactor = arrayOf(0.5f, 0.9f, 0.4f)

    private var barColor: Int = Color.BLACK

    private val startTime: Long = System.currentTimeMillis()
    var canvas: Canvas = Canvas()

    // used for idle animation
    val duration = arrayOf(0.43f, 0.25f, 0.17f)
    val values = arrayOf(0.0f, 0.7f, 0.4f, 0.05f, 0.95f, 0.3f, 0.9f, 0.4f, 0.15f, 0.18f, 0.75f, 0.01f)

    init {
        paint.isAntiAlias = true
        val attributes = context.theme.obtainStyledAttributes(
                attrs, R.styleable.STLineBarVisualizer, 0, 0
        )
        try {
            barColor = attributes.getColor(R.styleable.STLineBarVisualizer_barColor, Color.BLACK)
        } finally {
            attributes.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        this.canvas = canvas
        drawBars()
        super.onDraw(canvas)
        // Requests the next frame at once, keeping the animation running.
        invalidate()
    }

    fun drawBars() {
        val time = System.currentTimeMillis() - startTime

        val factors: ArrayList<Float> = ArrayList()

        (0 until this.numberOfRect).forEach {
            val d = this.duration[it] * 1000
            val height = this.height
            // Counts whole steps of d ms elapsed; cycle picks the current values entry, wrapping
            // after all 12.
            val periode = (time / d).toInt()
            val cycle = periode % values.count()
            val tm =  time - periode * d
            // Fraction of the current step elapsed, equal to tm/d. E.g. bar 0: d=430 and time=1000
            // give periode 2, tm 140 and f≈0.33, so mix≈0.4+0.33×(0.05−0.4)≈0.28.
            val f: Float = 1f - (d - tm)/d

            val mix = values[cycle] + f * (values[(cycle + 1) % values.count()] - values[cycle])
            factors.add(f)
            val h = if (isPlaying) mix * height else height * heightFactor[it]
            val x = it * (1.0f + spaceRatio) * rectWidth()
            val top = height.toFloat()
            val bottom = height - h

            val width = rectWidth()
            paint.color = barColor
            canvas.drawRoundRect(RectF(x, bottom, x +  width, top), width * 2f, width * 2f, paint)
        }
    }

    private fun rectWidth(): Float {
        // n bars plus n−1 gaps of spaceRatio bar widths fill the view, so each bar is width/3.4
        // for three bars.
        return (width).toFloat() / (this.numberOfRect + (this.numberOfRect - 1) * spaceRatio)
    }

}
