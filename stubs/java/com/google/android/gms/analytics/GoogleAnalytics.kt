// Stand-in for Google Analytics (play-services-analytics), which needs Google Play services:
// only the members the Tailorcast SDK calls. Hits are kept in memory by their tracker.
package com.google.android.gms.analytics

import android.content.Context

class GoogleAnalytics private constructor() {

    private val trackers = HashMap<String, Tracker>()

    /** One tracker per property id, so every caller with the same id sees the same hits. */
    @Synchronized
    fun newTracker(trackingId: String): Tracker = trackers.getOrPut(trackingId) { Tracker(trackingId) }

    companion object {
        private val instance = GoogleAnalytics()

        @JvmStatic
        fun getInstance(context: Context): GoogleAnalytics = instance
    }
}
