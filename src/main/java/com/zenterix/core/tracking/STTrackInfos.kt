/*
 * Holds mutable tracking state for one STTrack: its position, played segments, duration and
 * percentile, which start as null or zero.
 */
package com.zenterix.core.tracking

import com.zenterix.core.tracking.events.STTrackingPlayerTrackSegments
import com.zenterix.sdk.models.STTrack

internal class STTrackInfos(track: STTrack) {

    var track: STTrack = track
    var position: Int? = null
    var currentPlayedSegments: STTrackingPlayerTrackSegments = STTrackingPlayerTrackSegments()
    var duration: Int = 0
    var percentile = 0
}
