package com.zenterix.sdk.models.options

/**
 * Options given to Zenterix.init: what is appended to a track's URL to play or download it, the
 * headers of media requests and whether the player's notification can be swiped away.
 */
class STOptions {
    var trackPlayUrlExtra: String = ""
    var trackDownloadUrlExtra: String = ""
    var requestHeaders: Map<String, String> = emptyMap()
    var isPlayerNotificationDismissible: Boolean = false
}
