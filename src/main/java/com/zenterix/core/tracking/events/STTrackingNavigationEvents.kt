/*
 * Holds a list of navigation tracking adapters that starts with one default adapter, and inject
 * appends more without removing or deduplicating any.
 */
package com.zenterix.core.tracking.events

import com.zenterix.core.tracking.adapters.STTrackingNavigationAdapter
import com.zenterix.core.tracking.adapters.zenterix.STTrackingNavigationAdapterZenteRixImpl

class STTrackingNavigationEvents {

    private var adapters: ArrayList<STTrackingNavigationAdapter> = arrayListOf(STTrackingNavigationAdapterZenteRixImpl())

    fun inject(adapters: ArrayList<STTrackingNavigationAdapter>) {
        this.adapters.addAll(adapters)
    }

}
