/*
 * Adds the common JSON headers to each request and, when a token is available, a bearer
 * Authorization header, then passes the request on.
 */
package com.nordetor.tailorcast.data.ws

import com.nordetor.tailorcast.common.exception.TailorcastException
import com.nordetor.tailorcast.data.repository.TokenRepository
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(
    private val tokenRepository: TokenRepository
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        // Common headers
        for ((key, value) in ApiHeaders.COMMON) {
            builder.addHeader(key, value)
        }

        // Access token
        try {
            val token = tokenRepository.getToken()
            // A failed token carries its exception, which is rethrown here. If it is a
            // TailorcastException, the catch below skips the Authorization header and the request
            // goes out without it.
            if (!token.isSuccess) throw token.exception!!

            builder.addHeader(ApiHeaders.AUTH_KEY, "Bearer ${token.token}")
        } catch (ex: TailorcastException) {
            ex.printStackTrace()
        }

        return chain.proceed(builder.build())
    }
}
