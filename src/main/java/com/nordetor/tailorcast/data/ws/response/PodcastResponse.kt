/*
 * Gson model of a podcast that map() turns into the TailorcastPodcast entity, with its categories
 * reduced to their names.
 */
package com.nordetor.tailorcast.data.ws.response

import com.google.gson.annotations.SerializedName
import com.nordetor.tailorcast.entity.TailorcastPodcast

class PodcastResponse(
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("feedUrl") val containedIn: String,
    @SerializedName("podcast_image") val podcastImage: String,
    @SerializedName("program_link") val programLink: String,
    @SerializedName("podcast_type") val podcastType: String,
    @SerializedName("company") val company: String,
    @SerializedName("categories") val categories: List<TagResponse>,
    @SerializedName("expiration") val expiration: String) : ApiResponse<TailorcastPodcast>() {

    /**
     * Arguments are passed by position, so their order must follow TailorcastPodcast's
     * constructor.
     */
    override fun map() = TailorcastPodcast(name, description, containedIn, podcastImage, programLink, podcastType, company, categories.map { it.name }, expiration)
}
