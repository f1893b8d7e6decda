package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * Whether a content can be listened to now. A string not listed here fails to parse.
 */
enum class STDisponibilityStatusEnumDTO(val value: String) {
    @Json(name = "available") available("available"),
    @Json(name = "unavailable") unavailable("unavailable")
}
