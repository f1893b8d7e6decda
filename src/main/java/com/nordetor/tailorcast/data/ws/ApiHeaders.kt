/*
 * Header names and values that AuthInterceptor adds to outgoing requests.
 */
package com.nordetor.tailorcast.data.ws

object ApiHeaders {
    const val AUTH_KEY = "Authorization"

    val COMMON = mapOf(
        "Content-Type" to "application/json",
        "Accept" to "application/json"
    )
}
