/*
 * Gives ViewPager2 pages a carousel look: each page is pulled toward the centre in proportion to
 * its position, padded on both sides, scaled down and its text wrapper faded, all sized from the
 * pager's measured width and a dimension resource.
 */
package com.valdavio.podiumpodcast.transformers

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valdavio.podiumpodcast.R
import kotlin.math.abs

class CarouselEffectTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val viewPager = requireViewPager(page)
        val offset = page.resources.getDimensionPixelSize(R.dimen.st_size_32)
        val resourceOffset = viewPager.measuredWidth * 0.2f
        // With a 1000 px wide pager, resourceOffset is 200 and offsetPx is 260 plus twice the
        // dimension, so a page at position 1 moves that far back toward the centre.
        val offsetPx = 1.3f * resourceOffset + 2 * offset
        val translation = -position * offsetPx
        if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            if (ViewCompat.getLayoutDirection(viewPager) == ViewCompat.LAYOUT_DIRECTION_LTR) {
                page.translationX = translation
            } else {
                page.translationX = -translation
            }
        } else {
            page.translationY = translation
        }
        page.setPadding(resourceOffset.toInt(), 0, resourceOffset.toInt(), 0)
        // Continuing the example with translation -300, scale is 0.9 and text alpha is 0.4; the
        // scale is applied only while it is positive.
        val layoutTextScale = 1 - abs(((translation) / 3 / viewPager.measuredWidth))
        val layoutTextAlpha = 1 - abs(((translation * 2) / viewPager.measuredWidth))
        page.findViewById<ConstraintLayout>(R.id.podcast_item_text_wrapper)?.alpha = layoutTextAlpha
        if (layoutTextScale > 0) {
            page.scaleX = layoutTextScale
            page.scaleY = layoutTextScale
        }
    }

    private fun requireViewPager(page: View): ViewPager2 {
        val parent = page.parent
        val parentParent = parent.parent
        if (parent is RecyclerView && parentParent is ViewPager2) {
            return parentParent
        } else {
            throw IllegalStateException(
                "Expected the page view to be managed by a ViewPager2 instance."
            )
        }
    }
}
