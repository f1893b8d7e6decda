/*
 * Value holder for publisher, brand, channel and platform strings, compared by value.
 */
package com.nordetor.tailorcast.entity

data class PublishInfo (
    val publisher: String,
    val supportBrand: String,
    val channelName: String,
    val platform: String
)
