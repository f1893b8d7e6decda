/*
 * Shared HTTP plumbing for repositories: it builds GET and JSON POST requests on the injected
 * OkHttpClient and turns failures into TailorcastException. Requests run either blocking or
 * enqueued with an OkHttp Callback. Subclasses wrap blocking calls in execute, which maps
 * IOException through processIOException. On a non-successful Response they call processError,
 * which picks an error code from the HTTP status and attaches any error body parsed by
 * extractApiErrorResponse. The only state is the client and a fixed JSON media type.
 */
package com.nordetor.tailorcast.data.base

import com.google.gson.Gson
import com.nordetor.tailorcast.common.exception.TailorcastErrorCode
import com.nordetor.tailorcast.common.exception.TailorcastException
import com.nordetor.tailorcast.data.ws.response.ApiErrorResponse
import com.nordetor.tailorcast.data.ws.response.ApiSimpleErrorResponse
import com.nordetor.tailorcast.data.ws.response.ApiValidationErrorResponse
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.net.UnknownHostException

abstract class BaseRepository(private val client: OkHttpClient) {

    /**
     * Sent as the Content-Type of every POST body, including the empty default body.
     */
    private val mediaType: MediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * Runs task on the calling thread. TailorcastException is rethrown as is, so it is not wrapped
     * twice. Any IOException becomes a coded exception, and any other Exception is wrapped in a
     * TailorcastException.
     */
    fun <T> execute(task: () -> T): T {
        try {
            return task.invoke()
        } catch (ioe: IOException) {
            throw processIOException(ioe)
        } catch (tce: TailorcastException) {
            throw tce
        } catch (e: Exception) {
            throw TailorcastException(e)
        }
    }

    /**
     * Blocks the calling thread until the response arrives. The caller owns the returned Response
     * and must close it or read its body fully.
     */
    protected fun httpGet(url: String): Response {
        val request = Request.Builder()
            .url(url)
            .build()

        return client.newCall(request).execute()
    }

    /**
     * Returns at once; OkHttp invokes the callback later on its own dispatcher threads, not on the
     * caller's thread.
     */
    protected fun httpAsyncGet(url: String, callback: Callback) {
        val request = Request.Builder()
            .url(url)
            .build()

        client.newCall(request).enqueue(callback)
    }

    /**
     * With the default content an empty body is posted, still labelled as JSON.
     */
    protected fun httpPost(url: String, content: String = ""): Response {
        val body = content.toRequestBody(mediaType)
        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()
        return client.newCall(request).execute()
    }

    protected fun httpAsyncPost(url: String, callback: Callback, content: String = "") {
        val body = content.toRequestBody(mediaType)
        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()

        client.newCall(request).enqueue(callback)
    }

    /**
     * An unknown host (name lookup failure) maps to SERVER_NOT_REACHABLE; every other IOException,
     * such as a timeout, maps to MALFORMED_RESPONSE.
     */
    fun processIOException(ioe: IOException): TailorcastException {
        return if (ioe is UnknownHostException) {
            TailorcastException(TailorcastErrorCode.SERVER_NOT_REACHABLE)
        } else {
            TailorcastException(TailorcastErrorCode.MALFORMED_RESPONSE)
        }
    }

    /**
     * Reading the error body here consumes it, so the response body cannot be read again after
     * this call.
     */
    fun processError(response: Response): TailorcastException {
        val codeResponse = response.code

        val apiErrorResponse = extractApiErrorResponse(response)

        // Branches are tried top to bottom, so 401, 402, 403 and 422 must stay above the 400..499
        // range. For example, 404 gives MALFORMED_REQUEST, 422 gives API_ERROR, 503 gives
        // INTERNAL_SERVER_ERROR and any 2xx code gives MALFORMED_RESPONSE.
        val exceptionCode = when (codeResponse) {
            in 200..299 -> {
                TailorcastErrorCode.MALFORMED_RESPONSE
            }
            401 -> {
                TailorcastErrorCode.UNAUTHORIZED
            }
            402, 403 -> {
                TailorcastErrorCode.OPERATION_FORBIDDEN
            }
            422 -> {
                TailorcastErrorCode.API_ERROR
            }
            in 400..499 -> {
                TailorcastErrorCode.MALFORMED_REQUEST
            }
            in 500..599 -> {
                TailorcastErrorCode.INTERNAL_SERVER_ERROR
            }
            else -> {
                TailorcastErrorCode.UNKNOWN_ERROR
            }
        }
        return TailorcastException(exceptionCode, apiErrorResponse)
    }

    /**
     * Returns null when the body is absent, does not parse (empty, plain text, HTML) or lacks the
     * expected field: errors for 422, message otherwise.
     */
    private fun extractApiErrorResponse(response: Response): ApiErrorResponse? {
        // Catching every Exception keeps processError from throwing while it builds its own
        // exception.
        try {
            val rawResponse = response.body?.string()
            val isValidationError = response.code == 422

            if (rawResponse != null) {
                return if (isValidationError) {
                    val validationErrorResponse = Gson().fromJson(rawResponse, ApiValidationErrorResponse::class.java)
                    if (validationErrorResponse.errors != null) {
                        validationErrorResponse
                    } else {
                        null
                    }
                } else {
                    val simpleErrorResponse = Gson().fromJson(rawResponse, ApiSimpleErrorResponse::class.java)
                    if (simpleErrorResponse.message != null) {
                        simpleErrorResponse
                    } else {
                        null
                    }
                }
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }
}
