/*
 * Lets a Cast player round-trip queue items by carrying each MediaQueueItem as the tag of an
 * ExoPlayer MediaItem.
 */
package com.zenterix.core.audioplayer

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ext.cast.MediaItemConverter
import com.google.android.gms.cast.MediaQueueItem

class CustomConverter : MediaItemConverter {
    /**
     * Throws if the tag is missing or is not a MediaQueueItem, so only items built by toMediaItem
     * convert back.
     */
    override fun toMediaQueueItem(mediaItem: MediaItem): MediaQueueItem = mediaItem.playbackProperties?.tag as MediaQueueItem
    override fun toMediaItem(item: MediaQueueItem): MediaItem {
        return MediaItem.Builder().setUri(item.media.contentUrl).setTag(item).build()
    }
}
