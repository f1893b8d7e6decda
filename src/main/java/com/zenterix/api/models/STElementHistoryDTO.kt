package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * The app user's element history. historyItems is an Array, so equals compares it by reference.
 */
data class STElementHistoryDTO(
    @Json(name = "historyItems") val historyItems: Array<STHistoryItemDTO>? = null
)
