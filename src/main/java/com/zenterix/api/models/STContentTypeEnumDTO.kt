package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * The kind of a content. The constant names are the strings of a content's `type`, so
 * valueOf(type) finds them; Moshi reads and writes the @Json names.
 */
enum class STContentTypeEnumDTO(val value: String) {
    @Json(name = "podcast") podcast("podcast"),
    @Json(name = "audiobook") audiobook("audiobook")
}
