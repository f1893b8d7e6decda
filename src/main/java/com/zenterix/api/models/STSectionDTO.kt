/*
 * Moshi maps a section JSON object onto this immutable data class, with each JSON key named by its
 * @Json annotation. Only id, name and type are required non-null values. Every other field is
 * nullable and defaults to null, and linked items are held as arrays of STContentLightDTO and
 * STElementDTO.
 */
package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * Array fields count in the generated equals and hashCode by reference, so two copies whose arrays
 * hold equal items are not equal.
 */
data class STSectionDTO (
    @Json(name="id") val id: Int,
    @Json(name="name") val name: String,
    @Json(name="type") val type: String,
    @Json(name="linkedContentType") val linkedContentType: LinkedContentType? = null,
    @Json(name="contentType") val contentType: STContentTypeEnumDTO? = null,
    @Json(name="order") val order: Int? = null,
    @Json(name="highlighted") val highlighted: Boolean? = null,
    @Json(name="searchable") val searchable: Boolean? = null,
    @Json(name="grouped") val grouped: Boolean? = null,
    @Json(name="numberOfItems") val numberOfItems: Int? = null,
    @Json(name="itemsLimit") val itemsLimit: Int? = null,
    @Json(name="itemsLimitOffset") val itemsLimitOffset: Int? = null,
    @Json(name="imgSrc") val imgSrc: String? = null,
    @Json(name="landscapeImgSrc") val landscapeImgSrc: String? = null,
    @Json(name="hdImgSrc") val hdImgSrc: String? = null,
    @Json(name="hdLandscapeImgSrc") val hdLandscapeImgSrc: String? = null,
    @Json(name="mainColor") val mainColor: String? = null,
    @Json(name="tags") val tags: Array<String>? = null,
    @Json(name="linkedContents") val linkedContents: Array<STContentLightDTO>? = null,
    @Json(name="linkedElements") val linkedElements: Array<STElementDTO>? = null,
    @Json(name="createdAt") val createdAt: String? = null,
    @Json(name="updatedAt") val updatedAt: String? = null
) {
    enum class LinkedContentType(val value: String) {
        @Json(name = "content") content("content"),
        @Json(name = "element") element("element")
    }
}
