/*
 * Flattens the API's nested auth result into one flat model; when authResult is null, every token
 * field stays null while userKey is still copied.
 */
package com.zenterix.sdk.models

import com.zenterix.api.models.STBearerAuthResponse

data class STAuthResponse (
    val accesToken: String? = null,
    val expiresIn: Int? = null,
    val tokenType: String? = null,
    val refreshToken: String? = null,
    val idToken: String? = null,
    val userKey: String? = null
) {

    companion object {

        fun fromDTO(dto: STBearerAuthResponse): STAuthResponse {
            return STAuthResponse(
                accesToken = dto.authResult?.accesToken,
                expiresIn = dto.authResult?.expiresIn,
                tokenType = dto.authResult?.tokenType,
                refreshToken = dto.authResult?.refreshToken,
                idToken = dto.authResult?.idToken,
                userKey = dto.userKey
            )
        }

    }

}
