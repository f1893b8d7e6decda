/*
 * Lists the failure kinds. TailorcastError stores the chosen constant's name, so NOT_INIT becomes
 * the code string "NOT_INIT".
 */
package com.nordetor.tailorcast.common.exception

enum class TailorcastErrorCode {
    UNAUTHORIZED,
    SERVER_NOT_REACHABLE,
    INTERNAL_SERVER_ERROR,
    MALFORMED_REQUEST,
    MALFORMED_RESPONSE,
    OPERATION_FORBIDDEN,
    UNKNOWN_ERROR,
    NOT_INIT,
    API_ERROR,
    NO_RECOMMENDATIONS,
    CONTENT_PERMISSION_DENIED,
    ANALYTICS_PERMISSION_DENIED
}
