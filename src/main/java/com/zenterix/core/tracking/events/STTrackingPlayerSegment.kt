/*
 * Represents a played time range in seconds and merges overlapping ranges. simplify sorts the
 * given list in place by begin and then end, and then sweeps it with a current range that absorbs
 * each segment starting at or before its end. Where a gap appears, the current range goes to the
 * result and the segment becomes the new current range.
 */
package com.zenterix.core.tracking.events

class STTrackingPlayerSegment{

    companion object {
        fun simplify(segments: ArrayList<STTrackingPlayerSegment>): ArrayList<STTrackingPlayerSegment> {
            segments.sortWith(compareBy({ it.begin }, { it.end }))
            val stack = ArrayList<STTrackingPlayerSegment>()
            var top: STTrackingPlayerSegment? = null
            for (segment in segments) {
                if (top == null) {
                    top = segment
                } else {
                    // Touching ranges merge, so [0,10] and [10,15] become [0,15], while [0,10] and
                    // [11,15] stay apart.
                    if (top.end < segment.begin) {
                        stack.add(top)
                        top = segment
                    } else if (top.end < segment.end) {
                        // A widened copy, so that callers' segments stay as they are.
                        val begin = top.begin
                        top = STTrackingPlayerSegment().also { it.begin = begin; it.end = segment.end }
                    }
                }
            }
            // The last current range is added after the loop, and an empty input returns an empty
            // list.
            top?.let {
                stack.add(it)
            }
            return stack
        }
    }

    var begin: Int = 0
    var end: Int = 0

    /**
     * Segments are equal by their begin and end values, which matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return if(other is STTrackingPlayerSegment) {
            this.begin == (other).begin && this.end == (other).end
        }
        else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return begin * 31 + end
    }
}
