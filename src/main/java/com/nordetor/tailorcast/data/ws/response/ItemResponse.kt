/*
 * Gson model of a content item that map() turns into the TailorcastItem entity. Tags and iabs are
 * lists of TagResponse reduced to their names. The nested podcast is converted through its own
 * map(), so one call builds the whole entity.
 */
package com.nordetor.tailorcast.data.ws.response

import com.google.gson.annotations.SerializedName
import com.nordetor.tailorcast.entity.TailorcastItem

class ItemResponse(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
    @SerializedName("guid") val guid: String,
    @SerializedName("duration") val duration: Long,
    @SerializedName("thumbnail") val thumbnail: String,
    @SerializedName("season") val season: String,
    @SerializedName("order") val order: String,
    @SerializedName("contentType") val contentType: String,
    @SerializedName("tags") val tags: List<TagResponse>,
    @SerializedName("iabs") val iabs: List<TagResponse>,
    @SerializedName("podcast") val podcast: PodcastResponse) : ApiResponse<TailorcastItem>() {

    /**
     * Arguments are passed by position, so their order must match TailorcastItem's constructor.
     */
    override fun map() = TailorcastItem(title, description, guid, duration, thumbnail, season, order, contentType, tags.map { it.name }, iabs.map { it.name }, podcast.map())
}
