/*
 * Obtains and caches the bearer token used to authenticate requests. getToken returns the cached
 * token if one is present. Otherwise it logs in by posting the credentials as URL query
 * parameters, reads the token from the JSON body and stores it. resetToken clears the cache, so
 * the next getToken logs in again.
 */
package com.nordetor.tailorcast.data.repository.impl

import com.google.gson.Gson
import com.nordetor.tailorcast.BuildConfig
import com.nordetor.tailorcast.data.base.BaseRepository
import com.nordetor.tailorcast.data.repository.TokenRepository
import com.nordetor.tailorcast.data.ws.response.TokenResponse
import com.nordetor.tailorcast.entity.Token
import okhttp3.OkHttpClient

class TokenRepositoryImpl(client: OkHttpClient) : BaseRepository(client), TokenRepository {

    val EMAIL = "email"
    val PASS = "password"
    val LOGIN_PATH = "auth/login"

    companion object {
        /**
         * Kept in the companion, so every instance shares one cached token, and reads and writes
         * go through synchronized accessors.
         */
        @get:Synchronized
        @set:Synchronized
        private var cachedToken: Token? = null
    }

    override fun getToken(): Token {
        return cachedToken ?: obtainNewToken()
    }

    override fun resetToken() {
        cachedToken = null
    }

    private fun obtainNewToken(): Token =
        execute {
            val url = String.format("%s?%s=%s&%s=%s", BuildConfig.BASE_TAILORCAST_URL + LOGIN_PATH, EMAIL, "sdk@vendor.example", PASS, "YOUR_SDK_PASSWORD")
            val response = httpPost(url)
            if (!response.isSuccessful) throw processError(response)
            val token = Gson().fromJson(response.body?.string(), TokenResponse::class.java).token
            val newToken = Token(token)
            cachedToken = newToken
            newToken
        }
}
