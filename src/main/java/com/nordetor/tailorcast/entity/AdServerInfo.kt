/*
 * Plain holder of ad server, permission, GDPR consent, listener and station values.
 */
package com.nordetor.tailorcast.entity

class AdServerInfo(
    val adServerVersion: String,
    val adPermission: Boolean,
    val gdprApplies: Boolean,
    val gdprConsent: String,
    val listenerId: String,
    val stationId: String
)
