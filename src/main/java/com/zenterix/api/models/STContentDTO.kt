/*
 * Describes one content item exchanged as JSON, with Moshi mapping each property to the key named
 * in its @Json annotation. Only key, type and title have no default, so a payload must carry them.
 * Every other field falls back to null when it is absent. Dates stay raw strings and categories a
 * single string, so any parsing is left to callers.
 */
package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * As a data class, copy() can change single fields and keep the rest. Equality and hashCode are
 * built from every constructor property declared here.
 */
data class STContentDTO(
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
    @Json(name = "authorBibliographicalNote") val authorBibliographicalNote: String? = null,
    @Json(name = "publishingHouse") val publishingHouse: String? = null,
    @Json(name = "imprintName") val imprintName: String? = null,
    @Json(name = "advertiser") val advertiser: String? = null,
    @Json(name = "language") val language: String? = null,
    @Json(name = "descriptionText") val descriptionText: String? = null,
    @Json(name = "mediaType") val mediaType: String? = null,
    @Json(name = "diffusionMode") val diffusionMode: DiffusionMode? = null,
    @Json(name = "numberOfChapters") val numberOfChapters: Int? = null,
    @Json(name = "disponibilityStatus") val disponibilityStatus: STDisponibilityStatusEnumDTO? = null,
    @Json(name = "searchable") val searchable: Boolean? = null,
    @Json(name = "complete") val complete: Boolean? = null,
    @Json(name = "isExplicitContent") val isExplicitContent: Boolean? = null,
    @Json(name = "categories") val categories: String? = null,
    @Json(name = "copyright") val copyright: String? = null,
    @Json(name = "websiteUrl") val websiteUrl: String? = null,
    @Json(name = "rssFeedUrl") val rssFeedUrl: String? = null,
    @Json(name = "vastUrl") val vastUrl: String? = null,
    @Json(name = "pdfUrl") val pdfUrl: String? = null,
    @Json(name = "publicationDate") val publicationDate: String? = null,
    @Json(name = "overallDuration") val overallDuration: Int? = null,
    @Json(name = "elementList") val elementList: Array<STElementDTO>? = null,

    @Json(name = "createdAt") val createdAt: String? = null,
    @Json(name = "updatedAt") val updatedAt: String? = null,
) {
    // Moshi matches the JSON strings "episodic" and "serial" through the @Json names, and value
    // holds the same text for code that needs it. With Moshi's standard enum adapter, any other
    // string makes decoding fail instead of producing null.
    enum class DiffusionMode(val value: String) {
        @Json(name = "episodic") episodic("episodic"),
        @Json(name = "serial") serial("serial")
    }
}
