package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * The answer of a connect or a refresh. userKey is set for app users only.
 */
data class STBearerAuthResponse(
    @Json(name = "authResult") val authResult: STAuthResultDTO? = null,
    @Json(name = "userKey") val userKey: String? = null
)
