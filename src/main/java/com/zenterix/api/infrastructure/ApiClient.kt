package com.zenterix.api.infrastructure

import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Blocking JSON over HTTP for the generated APIs. Every request carries the [apiKey] entries as
 * headers and, when [accessToken] is set, `Authorization: Bearer <accessToken>`. The HTTP client
 * is built from the shared [getBuilder] when the API object is created, so interceptors added to
 * the builder before that take part in every call.
 */
open class ApiClient(val baseUrl: String) {

    companion object {
        /** Headers sent with every request, by name (the SDK puts its X-API-KEY here). */
        val apiKey: MutableMap<String, String> = ConcurrentHashMap()

        /** The Bearer token of the signed-in user; null sends no Authorization header. */
        @Volatile
        var accessToken: String? = null

        private val builder = OkHttpClient.Builder()

        /** The builder every API's client is built from. */
        fun getBuilder(): OkHttpClient.Builder = builder

        private val JSON = "application/json; charset=utf-8".toMediaType()
    }

    private val client: OkHttpClient = getBuilder().build()

    /**
     * Sends [body] (as JSON, when given) with [method] to [path] below [baseUrl] and reads the
     * answer as [type]; [Unit] reads nothing. In [path], each `{}` segment is replaced by the
     * next of [params], encoded as one path segment. Query entries whose value is null are left
     * out. Throws [ClientException] on a 4xx answer, [ServerException] on any other non-2xx one.
     */
    protected fun <T> request(
        method: String,
        path: String,
        type: Type,
        body: Any? = null,
        query: Map<String, Any?> = emptyMap(),
        vararg params: Any,
    ): T {
        val url = baseUrl.toHttpUrl().newBuilder()
        val values = params.iterator()
        path.split('/').forEach { segment ->
            url.addPathSegment(if (segment == "{}") values.next().toString() else segment)
        }
        query.forEach { (name, value) -> if (value != null) url.addQueryParameter(name, value.toString()) }

        val requestBody = when {
            body != null -> Serializer.moshi.adapter<Any>(body.javaClass).toJson(body).toRequestBody(JSON)
            method == "POST" || method == "PUT" -> "".toRequestBody(JSON)
            else -> null
        }
        val request = Request.Builder()
            .url(url.build())
            .method(method, requestBody)
            .header("Accept", "application/json")
        apiKey.forEach { (name, value) -> request.header(name, value) }
        accessToken?.let { request.header("Authorization", "Bearer $it") }

        client.newCall(request.build()).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                val message = "$method ${response.request.url.encodedPath}: ${response.code} $text"
                if (response.code in 400..499) throw ClientException(message, response.code)
                throw ServerException(message, response.code)
            }
            @Suppress("UNCHECKED_CAST")
            if (type == Unit::class.java) return Unit as T
            return Serializer.moshi.adapter<T>(type).fromJson(text)
                ?: throw ServerException("$method ${response.request.url.encodedPath}: empty answer", response.code)
        }
    }
}
