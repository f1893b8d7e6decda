/*
 * Provides a lazily created singleton that passes analytics adapters to an internal tracking
 * implementation. getInstance throws STFeatureNotAvailable whenever STCore does not allow this
 * feature, and inject forwards the adapter list as given.
 */
package com.zenterix.sdk.features

import com.zenterix.core.STCore
import com.zenterix.core.features.STFeature
import com.zenterix.core.tracking.STTrackingInternal
import com.zenterix.core.tracking.adapters.STTrackingAdapter
import com.zenterix.sdk.exceptions.STFeatureNotAvailable

class STTracking: STFeature {

    /**
     * Each STTracking holds its own STTrackingInternal, created along with the instance.
     */
    private val impl = STTrackingInternal()

    companion object {
        private var instance: STTracking? = null
        fun getInstance(): STTracking {

            if(!STCore.instance.canUseFeature(STTracking::class.java)) throw STFeatureNotAvailable()

            if (this.instance == null) {
                this.instance = STTracking()
            }
            return this.instance!!
        }
    }

    /**
     * An implementation of your analytics tool.
     * You may envision creating different tracking tools and inject them all.
     */
    fun inject(adapters: List<STTrackingAdapter>) {
        impl.inject(adapters)
    }

}
