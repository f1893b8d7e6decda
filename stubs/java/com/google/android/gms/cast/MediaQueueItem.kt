// Stand-in for the Cast SDK's MediaQueueItem (play-services-cast): one entry of a cast receiver's
// queue. CustomConverter carries it in a MediaItem's tag.
package com.google.android.gms.cast

class MediaQueueItem private constructor(val media: MediaInfo) {

    class Builder(private val media: MediaInfo) {
        fun build() = MediaQueueItem(media)
    }
}
