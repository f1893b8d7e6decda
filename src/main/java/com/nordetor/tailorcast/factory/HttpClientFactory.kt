package com.nordetor.tailorcast.factory

import com.nordetor.tailorcast.data.ws.AuthInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * HttpClientFactory
 *
 * Clase que encapsul la creacion de httpClient necesario para implementar
 * la capa de datos del SDK
 */
class HttpClientFactory {

    companion object {

        /**
         * Both clients are built once, on first use of the companion, with 20-second read and
         * connect timeouts.
         */
        val httpClient = OkHttpClient()
            .newBuilder()
            .readTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .build()

        /**
         * The interceptor takes the token repository, which itself uses the plain httpClient.
         */
        val httpAuthClient = OkHttpClient()
            .newBuilder()
            .readTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(AuthInterceptor(RepositoryFactory.getTokenRepository()))
            .build()
    }
}
