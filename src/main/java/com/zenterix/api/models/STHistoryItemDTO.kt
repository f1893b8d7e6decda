package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * How far the app user has listened to an element: value is the position in seconds. The dates
 * are UTC, as yyyy-MM-dd'T'HH:mm:ss.SSS'Z', and have no default, so an item without them fails
 * to parse.
 */
data class STHistoryItemDTO(
    @Json(name = "elementKey") val elementKey: String? = null,
    @Json(name = "linkedElement") val linkedElement: STElementDTO? = null,
    @Json(name = "value") val value: Int? = null,
    @Json(name = "createdAt") val createdAt: String,
    @Json(name = "updatedAt") val updatedAt: String
)
