package com.zenterix.sdk.models.options

import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent

class STContentsConfiguration {
    val contentCachingOptions = ContentCachingOptions()

    /**
     * The app's own resolver, asked for contents that are neither cached nor stored offline.
     */
    var getContentByKey: ((String, STHttpCallback<STContent>) -> Unit)? = null

    class ContentCachingOptions {
        var enabledContentCaching: Boolean = false
        var maxCachedContent: Int = 0
    }
}
