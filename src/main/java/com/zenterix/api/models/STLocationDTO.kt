/*
 * Describes one location's settings as read from JSON with Moshi, where every setting except the
 * key may be absent and the fixed text values are turned into enum constants.
 */
package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * Only key has no default, so JSON without it cannot be turned into this class. Every other field
 * defaults to null, so a field missing from the payload stays null and does not become false or
 * zero. The dates stay raw strings and are not parsed here.
 */
internal data class STLocationDTO(
    @Json(name = "key") val key: String,
    @Json(name = "name") val name: String? = null,
    @Json(name = "mainColor") val mainColor: String? = null,
    @Json(name = "chipPosition") val chipPosition: ChipPosition? = null,
    @Json(name = "chipHorizontalMargin") val chipHorizontalMargin: Int? = null,
    @Json(name = "chipVerticalMargin") val chipVerticalMargin: Int? = null,
    @Json(name = "chipSize") val chipSize: ChipSize? = null,
    @Json(name = "dpPosition") val dpPosition: DpPosition? = null,
    @Json(name = "dpHorizontalMargin") val dpHorizontalMargin: Int? = null,
    @Json(name = "dpVerticalMargin") val dpVerticalMargin: Int? = null,
    @Json(name = "resumePlaybackEnabled") val resumePlaybackEnabled: Boolean? = null,
    @Json(name = "resumePlaybackNotificationEnabled") val resumePlaybackNotificationEnabled: Boolean? = null,
    @Json(name = "resumePlaybackAutoplay") val resumePlaybackAutoplay: Boolean? = null,
    @Json(name = "resumePlaybackNotificationDelay") val resumePlaybackNotificationDelay: Int? = null,
    @Json(name = "resumePlaybackNotificationDuration") val resumePlaybackNotificationDuration: Int? = null,
    @Json(name = "resumePlaybackNotificationMaxDisplayRatePerHour") val resumePlaybackNotificationMaxDisplayRatePerHour: Int? = null,
    @Json(name = "thirdPartyContentAllowed") val thirdPartyContentAllowed: Boolean? = null,
    @Json(name = "thirdPartyTrackingEnabled") val thirdPartyTrackingEnabled: Boolean? = null,
    @Json(name = "contentAccessMode") val contentAccessMode: ContentAccessMode? = null,
    @Json(name = "playerMode") val playerMode: PlayerMode? = null,
    @Json(name = "recommendationEnabled") val recommendationEnabled: Boolean? = null,
    @Json(name = "preferredLanguage") val preferredLanguage: String? = null,
    @Json(name = "createdAt") val createdAt: String? = null,
    @Json(name = "updatedAt") val updatedAt: String? = null
) {
    // The Json annotation maps the wire text to each constant, so "top_right" becomes topRight.
    // The value field holds the same text for code that needs the string back.
    enum class ChipPosition(val value: String) {
        @Json(name = "top_right") topRight("top_right"),
        @Json(name = "bottom_right") bottomRight("bottom_right"),
        @Json(name = "bottom_left") bottomLeft("bottom_left"),
        @Json(name = "top_left") topLeft("top_left");
    }

    // Moshi's standard enum adapter fails on any size text not listed here, such as "large".
    enum class ChipSize(val value: String) {
        @Json(name = "small") small("small"),
        @Json(name = "normal") normal("normal"),
        @Json(name = "big") big("big");
    }

    // The dp placement has three slots, and only these three strings are accepted.
    enum class DpPosition(val value: String) {
        @Json(name = "left") left("left"),
        @Json(name = "middle") middle("middle"),
        @Json(name = "right") right("right");
    }

    // The constant mopen still reads and writes "open" on the wire, because the Json annotation
    // sets that name.
    enum class ContentAccessMode(val value: String) {
        @Json(name = "open") mopen("open"),
        @Json(name = "freemium") freemium("freemium"),
        @Json(name = "authenticated") authenticated("authenticated");
    }

    // "light" and "full" are the only player modes these constants cover.
    enum class PlayerMode(val value: String) {
        @Json(name = "light") light("light"),
        @Json(name = "full") full("full");
    }
}
