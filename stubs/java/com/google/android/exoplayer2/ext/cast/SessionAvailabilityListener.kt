// Stand-in for ExoPlayer's cast extension (extension-cast 2.14): told when a cast session starts
// or ends. No cast device ever connects here, so CastPlayer never calls it.
package com.google.android.exoplayer2.ext.cast

interface SessionAvailabilityListener {
    fun onCastSessionAvailable()

    fun onCastSessionUnavailable()
}
