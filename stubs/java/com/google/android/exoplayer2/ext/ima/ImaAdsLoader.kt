// Stand-in for ExoPlayer's IMA extension (extension-ima 2.14): the AdsLoader that would ask the
// IMA ad service for the adverts of an ad tag. Here the service serves no ads: each ads media
// source is told at once that its ad tag holds none, so its content plays straight away, and the
// ad event listener is never called.
package com.google.android.exoplayer2.ext.ima

import android.content.Context
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.DataSpec
import java.io.IOException

class ImaAdsLoader private constructor(private val adEventListener: AdEvent.AdEventListener?) : AdsLoader {

    /** The context would reach the IMA service; there is none to reach here. */
    class Builder(context: Context) {
        private var adEventListener: AdEvent.AdEventListener? = null

        fun setAdEventListener(adEventListener: AdEvent.AdEventListener): Builder {
            this.adEventListener = adEventListener
            return this
        }

        fun build() = ImaAdsLoader(adEventListener)
    }

    private var player: Player? = null
    private var supportedContentTypes = IntArray(0)

    override fun setPlayer(player: Player?) {
        this.player = player
    }

    override fun release() {
        player = null
    }

    override fun setSupportedContentTypes(vararg contentTypes: Int) {
        supportedContentTypes = contentTypes.copyOf()
    }

    /**
     * The ad tag is answered with an ad playback state of no ad groups: the ads media source then
     * plays its content alone. The ads media source calls this on the main thread.
     */
    override fun start(
            adsMediaSource: AdsMediaSource,
            adTagDataSpec: DataSpec,
            adsId: Any,
            adViewProvider: AdViewProvider,
            eventListener: AdsLoader.EventListener
    ) {
        eventListener.onAdPlaybackState(AdPlaybackState(adsId))
    }

    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {
    }

    /** No ad media is ever prepared, as there are no ads. */
    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {
    }

    override fun handlePrepareError(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int, exception: IOException) {
    }
}
