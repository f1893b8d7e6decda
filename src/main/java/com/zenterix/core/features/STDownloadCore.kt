/*
 * Process-wide holder for an ExoPlayer download cache that stays null until it is assigned.
 */
package com.zenterix.core.features

import com.google.android.exoplayer2.upstream.cache.Cache

internal object STDownloadCore {

    var cache: Cache? = null
}
