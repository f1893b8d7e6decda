// Stand-in for ExoPlayer's cast extension (extension-cast 2.14): converts between the player's
// MediaItems and the queue items a cast receiver would load.
package com.google.android.exoplayer2.ext.cast

import com.google.android.exoplayer2.MediaItem
import com.google.android.gms.cast.MediaQueueItem

interface MediaItemConverter {
    fun toMediaQueueItem(mediaItem: MediaItem): MediaQueueItem

    fun toMediaItem(item: MediaQueueItem): MediaItem
}
