/*
 * Adds SDK version, platform and X-API-KEY headers to each request, then handles 4xx replies. A
 * failing refresh-token call disconnects the user, while any other call is retried once after a
 * synchronous token refresh. refresh() swaps ApiClient.accessToken and notifies listeners on the
 * main dispatcher, and markAsRetry() builds the second attempt. The STRetry header is the shared
 * marker that stops a retried request from refreshing again.
 */
package com.zenterix.core.apis

import android.util.Log
import com.zenterix.api.infrastructure.ApiClient
import com.zenterix.api.models.STRefreshTokenRequest
import com.zenterix.core.features.STAuthInternal
import com.zenterix.sdk.features.STAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class STAuthenticator: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request()
            .newBuilder()
            .addHeader("ST-SDK-VERSION", "1.0.22")
            .addHeader("ST-SDK-PLATFORM", "android")
        // Without a stored key, the placeholder text is still sent as the header value.
        val apiKey = ApiClient.apiKey["X-API-KEY"] ?: "Error there is no X-APi-KEY-SET"
        val request = builder
            .addHeader("X-API-KEY", apiKey)
            .build()
        var response = chain.proceed(request)

        var code = response.code
        var retried = false
        // Covers all 4xx codes except 400, so a 403 or 404 on /users, for example, also triggers a
        // refresh.
        if (code in 401..499) {
            val url = request.url.toUri().toString()
            if (url.contains("refresh-token")) {
                Log.e("STAuthenticator", "Disconnect the user")
                STAuthInternal.disconnect()
                STAuth.instance?.disconnectionCallback?.onSuccess(true)
            } else if (request.header("STRetry").isNullOrEmpty()) {
                try {
                    if (STCoreApi.refreshToken != null) {
                        if (refresh()) {
                            // OkHttp requires the previous response to be closed before proceeding
                            // on the chain again. The retry carries the new Bearer.
                            response.close()
                            retried = true
                            response = chain.proceed(this.markAsRetry(request))
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // A failure before the retry is swallowed, and the first response is returned.
                    e.printStackTrace()
                    // Once the first response is closed, the failed retry is the call's error.
                    if (retried) throw e
                }
            }
        }
        return response
    }

    private fun refresh(): Boolean {
        try {
            val resp =  STCoreApi.api.refreshToken(
                STRefreshTokenRequest(
                    STCoreApi.refreshToken
                )
            )

            ApiClient.accessToken = resp.authResult?.idToken
            // notify all view
            GlobalScope.launch(Dispatchers.Main.immediate) {
                STAuthInternal.didRefresh.postValue(true)
            }

            return true
        } catch (e: Exception) {
            // On failure the disconnect is only scheduled, and returning false makes intercept
            // hand back the original 4xx.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                Log.e("STAuthenticator", "Refresh token exception => Disconnect the user")
                STAuth.instance?.disconnect()
                STAuth.instance?.disconnectionCallback?.onSuccess(true)
            }
        }
        return false
    }

    /**
     * Dropping the old Authorization first leaves exactly one, carrying the refreshed token.
     */
    private fun markAsRetry(request:Request):Request {
        return request.newBuilder()
            .removeHeader("Authorization")
            .addHeader("STRetry", "true")
            .addHeader("Authorization", "Bearer "+ ApiClient.accessToken)
            .build()
    }
}
