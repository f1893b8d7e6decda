/*
 * Carries one widget configuration between JSON and Kotlin through Moshi, with each property bound
 * by its @Json annotation to the field of the same name; styling choices, colors and timestamps
 * stay as raw strings, so no value is checked or converted when it is read.
 */
package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * Only key is non-nullable and has no default, so a Kotlin-aware Moshi adapter rejects a payload
 * that lacks it, while any other absent field becomes null and nullable Booleans keep "not sent"
 * apart from false.
 */
data class STWidgetConfigurationDTO(

    @Json(name = "key")
    val key: String,

    @Json(name = "artworkImgSrc")
    val artworkImgSrc: String? = null,

    @Json(name = "name")
    val name: String? = null,

    @Json(name = "promoteTargetType")
    val promoteTargetType: String? = null,

    @Json(name = "contentKey")
    val contentKey: String? = null,

    @Json(name = "elementKey")
    val elementKey: String? = null,

    @Json(name = "selectLastElement")
    val selectLastElement: Boolean? = null,

    @Json(name = "headline")
    val headline: String? = null,

    @Json(name = "subtitle")
    val subtitle: String? = null,

    @Json(name = "fillingMode")
    val fillingMode: String? = null,

    @Json(name = "mainColor")
    val mainColor: String? = null,

    @Json(name = "playButtonPosition")
    val playButtonPosition: String? = null,

    @Json(name = "playButtonSize")
    val playButtonSize: String? = null,

    @Json(name = "colorSelection")
    val colorSelection: String? = null,

    @Json(name = "watermarkDisplayed")
    val watermarkDisplayed: Boolean? = null,

    @Json(name = "createdAt")
    val createdAt: String? = null,

    @Json(name = "updatedAt")
    val updatedAt: String? = null)
