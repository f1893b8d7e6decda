package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * accountType and provider are plain Strings, so their allowed values are not checked here.
 * provider names how the user signs in ("anonymous": a generated username and the given password).
 */
data class STZenterixPartnerCreateUserRequest (
    @Json(name="username") val username: String? = null,
    @Json(name="email") val email: String? = null,
    @Json(name="accountType") val accountType: String? = null,
    @Json(name="password") val password: String? = null,
    @Json(name="provider") val provider: String? = null
)
