package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * A null refreshToken is left out of the JSON, and the server refuses the request.
 */
data class STRefreshTokenRequest(
    @Json(name = "refreshToken") val refreshToken: String? = null
)
