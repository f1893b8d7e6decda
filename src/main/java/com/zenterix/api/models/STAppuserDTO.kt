package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * The signed-in app user's profile. Every field defaults to null, so a partial profile decodes.
 */
data class STAppuserDTO(
    @Json(name = "appuserKey") val appuserKey: String? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "firstName") val firstName: String? = null,
    @Json(name = "lastName") val lastName: String? = null,
    @Json(name = "dateOfBirth") val dateOfBirth: String? = null,
    @Json(name = "emailSubscription") val emailSubscription: Boolean? = null,
    @Json(name = "createdAt") val createdAt: String? = null,
    @Json(name = "updatedAt") val updatedAt: String? = null
)
