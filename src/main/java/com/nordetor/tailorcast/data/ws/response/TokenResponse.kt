/*
 * Maps a JSON response holding a token string and a nested user object, each field bound to its
 * JSON key through Gson's @SerializedName.
 */
package com.nordetor.tailorcast.data.ws.response

import com.google.gson.annotations.SerializedName

internal class TokenResponse(
    @SerializedName("user")
    val user: UserResponse,
    @SerializedName("token")
    val token: String = "",
) {
    /**
     * Nested, so it is referred to as TokenResponse.UserResponse; id is its only field without a
     * Kotlin default.
     */
    internal class UserResponse(
        @SerializedName("id")
        val id : Int,
        @SerializedName("uuid")
        val uuid: String = "",
        @SerializedName("email")
        val email: String = "",
        @SerializedName("type")
        val type: String = "",
    )
}
