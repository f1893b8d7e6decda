/*
 * Four offline states, each with a string value equal to its own name.
 */
package com.zenterix.sdk.models.offline

enum class STOfflineState(val value: String) {
    NOT_DOWNLOADED("NOT_DOWNLOADED"),
    QUEUED("QUEUED"),
    DOWNLOADING("DOWNLOADING"),
    DOWNLOADED("DOWNLOADED")
}
