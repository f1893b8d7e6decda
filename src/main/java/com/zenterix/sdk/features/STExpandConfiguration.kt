/*
 * Holds one optional click handler for a context button, which receives the clicked View with a
 * possibly null track and content. getInstance gates access through STCore's feature check and
 * returns one shared instance, on which init sets the handler.
 */
package com.zenterix.sdk.features

import android.view.View
import com.zenterix.core.STCore
import com.zenterix.core.features.STFeature
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack

/**
 *
 * Class used to configure "expanded"
 *
 */
class STExpandConfiguration : STFeature {
    var onContextButtonClick: ((View, STTrack?, STContent?) -> Unit)? = null

    /**
     * Calling init with no argument clears the handler back to null.
     */
    fun init(newOnContextButtonClick : ((View, STTrack?, STContent?) -> Unit)? = null) {
        this.onContextButtonClick = newOnContextButtonClick
    }

    companion object {
        private var instance: STExpandConfiguration? = null

        fun getInstance(): STExpandConfiguration {
            if (!STCore.getInstance().canUseFeature(STExpandConfiguration::class.java)) {
                throw STFeatureNotAvailable()
            }

            if (instance == null) instance = STExpandConfiguration()

            return instance as STExpandConfiguration
        }
    }

}
