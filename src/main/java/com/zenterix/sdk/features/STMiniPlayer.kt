/*
 * Creates STMiniPlayerView instances and attaches them to a caller's container, through one shared
 * instance that getInstance hands out only while STCore allows this feature.
 */
package com.zenterix.sdk.features

import android.view.ViewGroup
import com.zenterix.core.STCore
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.ui.STMiniPlayerView

class STMiniPlayer {

    fun display(parent: ViewGroup): STMiniPlayerView {

        val view = STMiniPlayerView(parent.context)

        // Every call builds and adds a new view, so repeated calls stack several mini players
        // inside parent.
        parent.addView(view)

        return view
    }

    companion object {

        private var instance: STMiniPlayer? = null

        @Throws(Throwable::class)
        fun getInstance(): STMiniPlayer {

            if (!STCore.getInstance().canUseFeature(STMiniPlayer::class.java)) {
                throw STFeatureNotAvailable()
            }

            if (instance == null) {
                instance = STMiniPlayer()
            }

            return instance!!
        }
    }
}
