/*
 * Sorts one mixed list of tracking adapters by type. Player adapters go to STTrackingPlayerEvents
 * and navigation adapters go to STTrackingNavigationEvents.
 */
package com.zenterix.core.tracking

import com.zenterix.core.tracking.adapters.STTrackingAdapter
import com.zenterix.core.tracking.adapters.STTrackingNavigationAdapter
import com.zenterix.core.tracking.adapters.STTrackingPlayerAdapter
import com.zenterix.core.tracking.events.STTrackingNavigationEvents
import com.zenterix.core.tracking.events.STTrackingPlayerEvents

internal class STTrackingInternal {

    private var playerEvents = STTrackingPlayerEvents()
    private var navigationEvents = STTrackingNavigationEvents()

    fun inject(adapters: List<STTrackingAdapter>) {
        // filterIsInstance keeps list order, and an adapter that implements both types reaches
        // both sinks. Each sink gets its own ArrayList copy.
        playerEvents.inject(ArrayList(adapters.filterIsInstance<STTrackingPlayerAdapter>()))
        navigationEvents.inject(ArrayList(adapters.filterIsInstance<STTrackingNavigationAdapter>()))
    }
}
