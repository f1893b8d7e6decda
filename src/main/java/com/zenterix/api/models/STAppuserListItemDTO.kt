package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * One item of a list: a content (contentKey) or an element (elementKey). Clients send the key;
 * the server answers with linkedContent or linkedElement filled.
 */
data class STAppuserListItemDTO(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "contentKey") val contentKey: String? = null,
    @Json(name = "elementKey") val elementKey: String? = null,
    @Json(name = "linkedContent") val linkedContent: STContentLightDTO? = null,
    @Json(name = "linkedElement") val linkedElement: STElementDTO? = null,
    @Json(name = "order") val order: Int? = null,
    @Json(name = "value") val value: String? = null,
    @Json(name = "createdAt") val createdAt: String? = null,
    @Json(name = "updatedAt") val updatedAt: String? = null
)
