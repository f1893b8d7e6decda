/*
 * Receives player notifications: a track start, then position, duration and played-percentile
 * updates, each as an integer.
 */
package com.zenterix.core.tracking.adapters

import com.zenterix.sdk.models.STTrack

interface STTrackingPlayerAdapter : STTrackingAdapter {
    fun trackDidStart(track: STTrack)
    fun positionDidChange(position: Int)
    fun durationDidChange(duration: Int)
    fun percentilePlayed(percentile: Int)
}
