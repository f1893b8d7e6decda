/*
 * Holds channel, user, permission, publisher and GDPR settings; gdprConsent defaults to empty and
 * platform to "Android app", and as a plain class instances compare by identity.
 */
package com.nordetor.tailorcast.entity

class TailorcastConfig(
    val channelId: String,
    val userId: String,
    val contentPermission: Boolean,
    val adPermission: Boolean,
    val analyticsPermission: Boolean,
    val publisher: String,
    val supportBrand: String,
    val gdprApplies: Boolean,
    val gdprConsent: String = "",
    val platform: String = "Android app"
)
