package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * A content without its elements, as lists, searches and sections carry it. key, type and title
 * have no default, so Moshi rejects JSON where they are missing; the rest default to null.
 */
data class STContentLightDTO(
    @Json(name = "key") val key: String,
    @Json(name = "type") val type: STContentTypeEnumDTO,
    @Json(name = "title") val title: String,
    @Json(name = "ean") val ean: String? = null,
    @Json(name = "imgSrc") val imgSrc: String? = null,
    @Json(name = "portraitImgSrc") val portraitImgSrc: String? = null,
    @Json(name = "landscapeImgSrc") val landscapeImgSrc: String? = null,
    @Json(name = "mainColor") val mainColor: String? = null,
    @Json(name = "slug") val slug: String? = null,
    @Json(name = "narrator") val narrator: String? = null,
    @Json(name = "author") val author: String? = null,
    @Json(name = "publicationDate") val publicationDate: String? = null,
    @Json(name = "overallDuration") val overallDuration: Int? = null
)
