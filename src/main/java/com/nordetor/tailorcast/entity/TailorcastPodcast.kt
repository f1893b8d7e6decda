/*
 * Podcast-level metadata that each TailorcastItem refers to; every field is a required, non-null
 * string or list.
 */
package com.nordetor.tailorcast.entity

import java.io.Serializable

data class TailorcastPodcast(
    val name: String,
    val description: String,
    val containedIn: String,
    val podcastImage: String,
    val programLink: String,
    val podcastType: String,
    val company: String,
    val categories: List<String>,
    val expiration: String
) : Serializable
