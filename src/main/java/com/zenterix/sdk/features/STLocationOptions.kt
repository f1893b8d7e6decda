/*
 * Provides one shared, lazily created holder of the current STLocation. It is reachable only
 * through getInstance, which throws STFeatureNotAvailable whenever STCore does not allow this
 * feature.
 */
package com.zenterix.sdk.features

import androidx.lifecycle.MutableLiveData
import com.zenterix.core.STCore
import com.zenterix.core.features.STFeature
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.models.STLocation
import kotlin.jvm.JvmStatic

class STLocationOptions private constructor() : STFeature {

    /**
     * This starts with no value, and any holder of the instance can post a location that observers
     * then receive.
     */
    val location = MutableLiveData<STLocation>()

    companion object {

        private var instance: STLocationOptions? = null

        @JvmStatic
        fun getInstance(): STLocationOptions {

            if (!STCore.getInstance().canUseFeature(STLocationOptions::class.java)) {
                throw STFeatureNotAvailable()
            }

            if (instance == null) {
                instance = STLocationOptions()
            }

            return instance!!
        }
    }
}
