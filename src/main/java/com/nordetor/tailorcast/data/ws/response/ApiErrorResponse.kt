package com.nordetor.tailorcast.data.ws.response

/***
 * Abstract class that represents the basic API error response.
 */
abstract class ApiErrorResponse {
    /**
     * Builds one readable message from the parsed error body.
     */
    abstract fun formatErrorMessage(): String
}
