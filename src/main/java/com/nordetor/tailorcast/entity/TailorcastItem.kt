/*
 * Holds one item's metadata plus its parent TailorcastPodcast; because the item is Serializable,
 * the podcast it holds must be Serializable too.
 */
package com.nordetor.tailorcast.entity

import com.nordetor.tailorcast.common.types.TailorcastPlaylistType

import java.io.Serializable

data class TailorcastItem(
    val title: String,
    val description: String,
    val guid: String,
    val duration: Long,
    val thumbnail: String?,
    val season: String?,
    val order: String?,
    val contentType: String,
    val tags: List<String>,
    val iabs: List<String>,
    val tailorcastPodcast: TailorcastPodcast) : Serializable {
    /**
     * This is declared outside the constructor, so equals, hashCode and copy ignore it; it
     * defaults to EPISODES.
     */
    var tailorcastPlaylistType: TailorcastPlaylistType = TailorcastPlaylistType.EPISODES
}
