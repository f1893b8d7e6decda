/*
 * Builds the library's exception from an error code, an optional API error body, a message and a
 * cause. The code is wrapped in a TailorcastError, and resolveMessage picks the final message.
 */
package com.nordetor.tailorcast.common.exception

import com.nordetor.tailorcast.common.base.BaseException
import com.nordetor.tailorcast.data.ws.response.ApiErrorResponse
import java.io.Serializable

open class TailorcastException (
        tailorcastErrorCode: TailorcastErrorCode,
        apiErrorResponse: ApiErrorResponse? = null,
        message: String? = null, cause: Throwable? = null
): BaseException(TailorcastError(tailorcastErrorCode), resolveMessage(apiErrorResponse, message), cause), Serializable {

    /**
     * Called with no arguments or with only a cause, the code is UNKNOWN_ERROR and the message is
     * the cause's message, or null when there is no cause.
     */
    constructor(cause: Throwable? = null) : this(
            TailorcastErrorCode.UNKNOWN_ERROR,
            null,
            cause?.message,
            cause
    )

    constructor(message: String) : this(
            tailorcastErrorCode = TailorcastErrorCode.UNKNOWN_ERROR,
            message = message
    )

    constructor(tailorcastErrorCode: TailorcastErrorCode, message: String) : this(
            tailorcastErrorCode = tailorcastErrorCode,
            apiErrorResponse = null,
            message = message
    )

    companion object {
        // The API error text, when present, replaces the given message
        private fun resolveMessage(apiErrorResponse: ApiErrorResponse?, message: String?): String? {
            // Example: message "x" with an API response whose formatErrorMessage returns "y" gives
            // "y". A null response or null formatted text keeps "x".
            var result = message
            apiErrorResponse?.formatErrorMessage()?.also { result = it }
            return result
        }
    }
}
