/*
 * Wraps parcelable download data with its track, which may be null. Only the data's state and
 * progress are exposed, and both are read-only.
 */
package com.zenterix.sdk.models.offline

import com.zenterix.sdk.models.STTrack

data class STTrackOfflineItem(private val data: STTrackOfflineItemData, var audioItem: STTrack?) {

    val state: STOfflineState
        get() {
            return data.state
        }

    val progress: Float
        get() {
            return data.progress
        }
}
