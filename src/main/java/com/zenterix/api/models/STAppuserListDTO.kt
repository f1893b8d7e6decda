package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * A list of the app user. listItems is filled only when the list is read with its items, and is
 * an Array, so equals compares it by reference.
 */
data class STAppuserListDTO(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "imgSrc") val imgSrc: String? = null,
    @Json(name = "linkedContentType") val linkedContentType: LinkedContentType? = null,
    @Json(name = "numberOfItems") val numberOfItems: Int? = null,
    @Json(name = "itemsLimit") val itemsLimit: Int? = null,
    @Json(name = "itemsLimitOffset") val itemsLimitOffset: Int? = null,
    @Json(name = "listItems") val listItems: Array<STAppuserListItemDTO>? = null,
    @Json(name = "createdAt") val createdAt: String? = null,
    @Json(name = "updatedAt") val updatedAt: String? = null
) {
    /**
     * What the list's items point at: whole contents or single elements (tracks).
     */
    enum class LinkedContentType(val value: String) {
        @Json(name = "content") content("content"),
        @Json(name = "element") element("element")
    }
}
