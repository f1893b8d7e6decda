// Stand-in for the Cast SDK's MediaInfo (play-services-cast): the media a cast receiver would
// load. The caller builds it from the track's URL and reads that URL back as contentUrl.
package com.google.android.gms.cast

class MediaInfo private constructor(
        val contentUrl: String?,
        val streamType: Int,
        val contentType: String?,
        val metadata: MediaMetadata?
) {

    /** The content id the caller gives is the media's URL. */
    class Builder(private val contentId: String?) {
        private var streamType = STREAM_TYPE_NONE
        private var contentType: String? = null
        private var metadata: MediaMetadata? = null

        fun setStreamType(streamType: Int): Builder {
            this.streamType = streamType
            return this
        }

        fun setContentType(contentType: String?): Builder {
            this.contentType = contentType
            return this
        }

        fun setMetadata(metadata: MediaMetadata?): Builder {
            this.metadata = metadata
            return this
        }

        fun build() = MediaInfo(contentId, streamType, contentType, metadata)
    }

    companion object {
        const val STREAM_TYPE_NONE = 0
        const val STREAM_TYPE_BUFFERED = 1
    }
}
