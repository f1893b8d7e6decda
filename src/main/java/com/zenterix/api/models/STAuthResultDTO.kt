package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * The tokens of a sign-in or a refresh. idToken is the Bearer token of the next requests. The
 * field is spelt accesToken on the wire too.
 */
data class STAuthResultDTO(
    @Json(name = "accesToken") val accesToken: String? = null,
    @Json(name = "expiresIn") val expiresIn: Int? = null,
    @Json(name = "tokenType") val tokenType: String? = null,
    @Json(name = "refreshToken") val refreshToken: String? = null,
    @Json(name = "idToken") val idToken: String? = null
)
