/*
 * Moshi-mapped holder of optional username, email and password, each defaulting to null.
 */
package com.zenterix.api.models

import com.squareup.moshi.Json

data class STZenterixPartnerConnectRequest (
    @Json(name="username") val username: String? = null,
    @Json(name="email") val email: String? = null,
    @Json(name="password") val password: String? = null
)
