package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * A user of the Zenterix partner: the answer of create-user (username) and of get-user (the key
 * of the app user it is connected to, null before its first app-user connect).
 */
data class STZenterixPartnerUserDTO(
    @Json(name = "username") val username: String? = null,
    @Json(name = "zenterixPartnerAppuserKey") val zenterixPartnerAppuserKey: String? = null
)
