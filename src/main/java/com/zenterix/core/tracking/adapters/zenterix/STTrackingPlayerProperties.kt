/*
 * Mutable holder for the identifiers shared by all events of one listen. createProperties fills it
 * at track start, and requestFromEvent copies every field except custom into each request.
 */
package com.zenterix.core.tracking.adapters.zenterix

class STTrackingPlayerProperties {
    var clientId: String? = null
    var listenId: String? = null
    var appId: String? = null
    var partnerKey: String? = null
    var sessionId: String? = null
    var userKey: String? = null
    var widgetConfigurationKey: String? = null
    var campaignKey: String? = null
    var contenttype: String? = null
    var contentKey: String? = null
    var elementKey: String? = null
    var chapterKey: String? = null
    var custom : HashMap<String, Any>? = null
}
