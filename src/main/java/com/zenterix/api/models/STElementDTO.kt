package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * This is a Track in any form (e.g. a chapter, a Full Season, a Trailer of a new Season, etc)
 * @param key UUID that uniquely identifies this element in our whole Database
 * @param contentKey UUID that uniquely identifies this element within the given Content
 * @param type high-level type of this element
 * @param title if the type of this element is a track, this will be the title of the track. If the type is not a track it is some content-specific info about the track
 * @param contentTitle title of the Content that this element belongs to
 * @param subtitle more information about this particular Track
 * @param episode the episode number within a content
 * @param season the season number within a content
 * @param slug a simplified and url-friendly Title
 * @param elementNumber some content-specific number or identifier
 * @param chapter the chapter number of a Track if it is part of a multiChapter ElementDTO
 * @param chapterPart identifies multiple parts of a chapter (e.g. Part 1a, Part 1b)
 * @param websiteUrl a url to more information about the Track on the Content's Website
 * @param typeOfElement more specific type
 * @param publicationDate the ISO Date of the instant the track was made public (available to fans)
 * @param highlighted true if the ElementDTO needs to be featured
 * @param descriptionText the full text provided by the author to describe the track
 * @param imgSrc the url to a relevant image of the track, if any
 * @param audioSrc the url to an mp3 file of low quality
 * @param audioSrcWeight the file size in bytes of the low-quality mp3 file
 * @param hdAudioSrc the url to a higher quality mp3 file, if the track has one
 * @param hdAudioSrcWeight the file size in bytes of the higher quality mp3 file
 * @param audioDuration the exact duration of the track in seconds
 * @param chapterList if this ElementDTO is actually a container for multiple tracks, this will describe the Track-list (titles and timestamps)
 * @param createdAt ISO Date of record creation
 * @param updatedAt ISO Date of latest record update
 */
data class STElementDTO(
    @Json(name = "key")
    val key: String,

    @Json(name = "contentKey")
    val contentKey: String,

    @Json(name = "type")
    val type: Type,

    @Json(name = "title")
    val title: String,

    @Json(name = "contentTitle")
    val contentTitle: String? = null,

    @Json(name = "subtitle")
    val subtitle: String? = null,

    @Json(name = "episode")
    val episode: Int? = null,

    @Json(name = "season")
    val season: Int? = null,

    @Json(name = "slug")
    val slug: String? = null,

    @Json(name = "elementNumber")
    val elementNumber: Int? = null,

    @Json(name = "chapter")
    val chapter: Int? = null,

    @Json(name = "chapterPart")
    val chapterPart: Int? = null,

    @Json(name = "websiteUrl")
    val websiteUrl: String? = null,

    @Json(name = "typeOfElement")
    val typeOfElement: TypeOfElement? = null,

    @Json(name = "publicationDate")
    val publicationDate: String? = null,

    @Json(name = "highlighted")
    val highlighted: Boolean? = null,

    @Json(name = "descriptionText")
    val descriptionText: String? = null,

    @Json(name = "imgSrc")
    val imgSrc: String? = null,

    @Json(name = "audioSrc")
    val audioSrc: String? = null,

    @Json(name = "audioSrcWeight")
    val audioSrcWeight: Int? = null,

    @Json(name = "hdAudioSrc")
    val hdAudioSrc: String? = null,

    @Json(name = "hdAudioSrcWeight")
    val hdAudioSrcWeight: Int? = null,

    @Json(name = "audioDuration")
    val audioDuration: Int? = null,

    @Json(name = "chapterList")
    val chapterList: Array<STChapterDTO>? = null,

    @Json(name = "createdAt")
    val createdAt: String? = null,

    @Json(name = "updatedAt")
    val updatedAt: String? = null,
) {

    /**
     * high-level type of this element
     * Values: track,livetrack,chapter
     */
    enum class Type(val value: kotlin.String) {

        @Json(name = "track")
        track("track"),

        @Json(name = "livetrack")
        livetrack("livetrack"),

        /**
         * Only these three strings map to a Type. A value outside them has no constant to decode
         * into.
         */
        @Json(name = "chapter")
        chapter("chapter"),
    }

    /**
     * more specific type
     * Values: full,trailer,bonus
     */
    enum class TypeOfElement(val value: kotlin.String) {

        /**
         * Unlike type, typeOfElement is nullable with a null default, so a response without it
         * still decodes and leaves the field null.
         */
        @Json(name = "full")
        full("full"),

        @Json(name = "trailer")
        trailer("trailer"),

        @Json(name = "bonus")
        bonus("bonus"),
    }
}
