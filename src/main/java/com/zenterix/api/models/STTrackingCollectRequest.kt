package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * One listening event of the player. ea is the event and vl its value (seconds, or a percentile
 * for centile). Equality is the data class's, field by field.
 */
data class STTrackingCollectRequest(
    @Json(name = "clientId") val clientId: String? = null,
    @Json(name = "listenId") val listenId: String? = null,
    @Json(name = "ea") val ea: Ea,
    @Json(name = "vl") val vl: Int,
    @Json(name = "appId") val appId: String? = null,
    @Json(name = "partnerKey") val partnerKey: String? = null,
    @Json(name = "sessionId") val sessionId: String? = null,
    @Json(name = "userKey") val userKey: String? = null,
    @Json(name = "widgetConfigurationKey") val widgetConfigurationKey: String? = null,
    @Json(name = "campaignKey") val campaignKey: String? = null,
    @Json(name = "contenttype") val contenttype: STContentTypeEnumDTO? = null,
    @Json(name = "contentKey") val contentKey: String? = null,
    @Json(name = "elementKey") val elementKey: String? = null,
    @Json(name = "chapterKey") val chapterKey: String? = null
) {
    // The constant names are the player's event names, so valueOf(name) finds them.
    enum class Ea(val value: String) {
        @Json(name = "start") start("start"),
        @Json(name = "listeningSegment") listeningSegment("listeningSegment"),
        @Json(name = "duration") duration("duration"),
        @Json(name = "centile") centile("centile")
    }
}
