/*
 * Splits a fixed spacing across spanCount grid columns so that the gaps stay even, using integer
 * division. Items whose adapter position is below startAt get no new offsets.
 */
package com.valdavio.podiumpodcast.oldsdk

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private val startAt: Int = 1,
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {


    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (parent.getChildAdapterPosition(view) < startAt) return

        // Because % binds tighter than +, an odd startAt adds 1 and so shifts every column by one.
        val position =
            parent.getChildAdapterPosition(view) + startAt % 2 // item position
        val column = position % spanCount // item column

        if (includeEdge) {
            // Example with spanCount 3 and spacing 12: columns 0, 1 and 2 get left 12, 8, 4 and
            // right 4, 8, 12.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
        }
    }
}
