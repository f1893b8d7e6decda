/*
 * Declares asynchronous playlist lookups, each delivering its result through a TailorcastCallback.
 * The lookups are a typed playlist for a user and channel, the podcast list for a user and
 * channel, and the items of one podcast by guid.
 */
package com.nordetor.tailorcast.data.repository

import com.nordetor.tailorcast.TailorcastCallback
import com.nordetor.tailorcast.common.types.TailorcastPlaylistType
import com.nordetor.tailorcast.entity.TailorcastPlaylist
import com.nordetor.tailorcast.entity.TailorcastPodcast

interface PlaylistRepository {
    fun getPlaylist(
        userId: String,
        channelId: String,
        typeTailorcast: TailorcastPlaylistType,
        tailorcastCallback: TailorcastCallback<TailorcastPlaylist>
    )

    fun getPodcastList(
        userId: String,
        channelId: String,
        tailorcastCallback: TailorcastCallback<List<TailorcastPodcast>>
    )

    fun getPodcastItems(
        guid: String,
        tailorcastCallback: TailorcastCallback<TailorcastPlaylist>
    )
}
