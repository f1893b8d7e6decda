/*
 * Moshi model that pairs numberOfItems, itemsLimit and itemsLimitOffset with an array of history
 * entries, each property null when its key is absent.
 */
package com.zenterix.api.models

import com.squareup.moshi.Json

data class STContentHistoryDTO (
    @Json(name = "numberOfItems")
    val numberOfItems: Int? = null,
    @Json(name = "itemsLimit")
    val itemsLimit: Int? = null,
    @Json(name = "itemsLimitOffset")
    val itemsLimitOffset: Int? = null,
    @Json(name = "historyItems")
    val historyItems: Array<STContentHistoryItemDTO>? = null
)
