package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * A purchase. Clients send a key and the content type; the server answers with id and the
 * linked content or element filled.
 */
data class STTransactionDTO(
    @Json(name = "contentKey") val contentKey: String? = null,
    @Json(name = "elementKey") val elementKey: String? = null,
    @Json(name = "contentType") val contentType: String? = null,
    @Json(name = "id") val id: Int? = null,
    @Json(name = "linkedContent") val linkedContent: STContentLightDTO? = null,
    @Json(name = "linkedElement") val linkedElement: STElementDTO? = null
)
