/*
 * Navigation adapter that only prints a line to standard output when play is tapped.
 */
package com.zenterix.core.tracking.adapters.zenterix

import com.zenterix.core.tracking.adapters.STTrackingNavigationAdapter

class STTrackingNavigationAdapterZenteRixImpl : STTrackingNavigationAdapter {
    override fun userDidTapOnPlay() {
        println("user did tap on play")
    }
}
