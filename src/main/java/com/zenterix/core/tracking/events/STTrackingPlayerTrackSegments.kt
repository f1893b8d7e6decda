package com.zenterix.core.tracking.events

class STTrackingPlayerTrackSegments {

    var closedSegments: ArrayList<STTrackingPlayerSegment> = arrayListOf()
    var currentSegment: STTrackingPlayerSegment? = null

    init {
        // A zero-length segment at time 0 exists from construction, so update() works before any
        // start() call.
        this.start(0)
    }

    /**
     * Start a new segment
     * @param time when the segment begin
     */
    fun start(time: Int) {
        this.currentSegment = STTrackingPlayerSegment().also {
            it.begin = time
            it.end = it.begin
        }
    }

    /**
     * Update the end of the current segment
     * @param time of the end of the current segment
     */
    fun update(time: Int) {
        currentSegment?.apply {
            end = time
        }
    }

    /**
     * End the current Segment
     */
    fun end(time: Int) {
        currentSegment?.apply {
            // The closed copy keeps the current begin but takes the given time as end, whatever
            // update() last set.
            closedSegments.add(STTrackingPlayerSegment().also {
                it.begin = begin
                it.end = time
            })
            // Until start() is called again, update() and end() do nothing.
            currentSegment = null
        }
    }

    /**
     * @return Return the total played time
     */
    fun totalPlayedTime(): Int {
        var allSegments = ArrayList(this.closedSegments)
        currentSegment?.let { allSegments.add(it) }
        return STTrackingPlayerSegment.simplify(allSegments).fold(0, { acc, segment -> acc + segment.end - segment.begin })
    }
}
