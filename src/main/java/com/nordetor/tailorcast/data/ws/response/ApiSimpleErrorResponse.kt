/*
 * Gives an error body's "message" field as the error text, or "" when the field is missing or
 * null.
 */
package com.nordetor.tailorcast.data.ws.response

import com.google.gson.annotations.SerializedName

class ApiSimpleErrorResponse : ApiErrorResponse() {
    @SerializedName("message")
    var message: String? = null

    override fun formatErrorMessage(): String {
        return message ?: ""
    }
}
