/*
 * Gives each RecyclerView item offsets from one base value. The offsets are mirrored by whether
 * the item's layout position is even or odd, and the bottom gap is larger unless adapterType is 1.
 */
package com.valdavio.podiumpodcast.oldsdk

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ItemOffsetDecoration(
    private val mItemOffset: Int,
    private val adapterType: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val index = parent.getChildLayoutPosition(view)
        // With an offset of 10, even positions get left 10 and right 5, and odd positions get left
        // 5 and right 10. The bottom is 5, or 20 when adapterType is not 1.
        if (index % 2 == 0) {
            if (adapterType == 1) {
                outRect.set(mItemOffset, mItemOffset / 2, mItemOffset / 2, mItemOffset / 2)
            } else {
                outRect.set(mItemOffset, mItemOffset / 2, mItemOffset / 2, mItemOffset * 2)
            }
        } else {
            if (adapterType == 1) {
                outRect.set(mItemOffset / 2, mItemOffset / 2, mItemOffset, mItemOffset / 2)
            } else {
                outRect.set(mItemOffset / 2, mItemOffset / 2, mItemOffset, mItemOffset * 2)
            }
        }
    }
}
