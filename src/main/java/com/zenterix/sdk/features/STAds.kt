package com.zenterix.sdk.features

import android.net.Uri
import com.google.android.exoplayer2.util.Util
import com.zenterix.core.STCore
import com.zenterix.core.features.STFeature
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.helpers.STListeners
import com.zenterix.sdk.models.options.STAdsConfiguration

@Suppress("RedundantVisibilityModifier")

/**
 *
 * Class used to display ads
 *
 */
public class STAds : STFeature {
    /**
     * Listeners are called in list order with the advert id.
     */
    var onAdvertInit: STListeners<(String) -> Unit> = STListeners()
    internal fun triggerOnAdvertInit(id: String) {
        this.onAdvertInit.listeners.forEach {
            it(id)
        }
    }

    /**
     * Ads Configuration that will be use to display ads during a media play.
     */
    var configuration : STAdsConfiguration = STAdsConfiguration()

    var onAdvertPaused: STListeners<(String) -> Unit> = STListeners()
    internal fun triggerOnAdvertPaused(id: String) {
        this.onAdvertPaused.listeners.forEach {
            it(id)
        }
    }

    var onAdvertFinished: STListeners<(String) -> Unit> = STListeners()
    internal fun triggerOnAdvertFinished(id: String) {
        this.onAdvertFinished.listeners.forEach {
            it(id)
        }
    }


    companion object {
        private var shared: STAds? = null

        /** The form most callers use; creates the instance as getInstance() does. */
        val instance: STAds?
            @JvmName("instance") get() = getInstance()
        fun getInstance(): STAds {
            // Availability is checked on every call, including after the shared already exists.
            if (!STCore.getInstance().canUseFeature(STAds::class.java)) {
                throw STFeatureNotAvailable()
            }

            // The shared is created on the first allowed call and reused afterwards.
            if (shared == null) shared = STAds()

            return shared as STAds
        }

        /**
         * Wraps a VAST xml string into a data Uri usable by exoPlayer
         */
        fun vastFromXmlString(data:String):Uri{
            // Builds a data: URI with type text/xml that carries the XML itself, so the player
            // reads it without fetching a URL.
            return Util.getDataUriForString("text/xml", data)
        }
    }
}
