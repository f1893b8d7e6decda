/*
 * Holds an ordered track list and a cursor into it. next and previous move the cursor one step and
 * return the track there, or return null at either end.
 */
package com.zenterix.sdk.models

class STPlaylist(
    var trackList: ArrayList<STTrack>
) {
    internal var currentIndex: Int = 0

    companion object {
        /**
         * A content with no element list yields an empty playlist.
         */
        fun fromContent(content: STContent): STPlaylist {
            return STPlaylist(
                ArrayList(
                    content.elementList ?: listOf()
                )
            )
        }
    }

    fun hasNext(): Boolean {
        // With three tracks this is true only at indexes 0 and 1; an empty list gives size - 1 =
        // -1, so it is false.
        return currentIndex < trackList.size - 1
    }

    fun hasPrevious(): Boolean {
        return currentIndex > 0
    }

    internal fun next(): STTrack? {
        return if (hasNext())
            trackList.getOrNull(++currentIndex)
        else
            null
    }

    internal fun previous(): STTrack? {
        return if (hasPrevious())
            trackList.getOrNull(--currentIndex)
        else
            null
    }
}
