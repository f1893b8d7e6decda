/*
 * Validation error body whose messages are joined into one string.
 */
package com.nordetor.tailorcast.data.ws.response

import com.google.gson.annotations.SerializedName

class ApiValidationErrorResponse : ApiErrorResponse() {
    @SerializedName("errors")
    var errors: List<ValidationError>? = null

    /**
     * Appends each msg followed by "; ", so msgs a and b give "a; b; ". A null list gives an empty
     * string, and a null msg appears as the text null.
     */
    override fun formatErrorMessage(): String {
        var message = ""
        errors?.forEach { error ->
            message += "${error.msg}; "
        }
        return message
    }

    class ValidationError(
        @SerializedName("param") val param: String?,
        @SerializedName("value") val value: String?,
        @SerializedName("msg") val msg: String?
    )
}
