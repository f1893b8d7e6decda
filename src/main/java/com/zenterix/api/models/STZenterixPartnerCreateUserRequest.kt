package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * accountType is a plain String, so its allowed values are not checked here.
 */
data class STZenterixPartnerCreateUserRequest (
    @Json(name="username") val username: String? = null,
    @Json(name="email") val email: String? = null,
    @Json(name="accountType") val accountType: String? = null,
    @Json(name="password") val password: String? = null
)
