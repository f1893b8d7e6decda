// Stand-in for the IMA SDK's AdEvent (interactivemedia v3): what an ad loader reports about the
// advert playing. The IMA loader here serves no ads, so no event is ever sent.
package com.google.ads.interactivemedia.v3.api

interface AdEvent {
    val type: AdEventType
    val ad: Ad

    enum class AdEventType {
        STARTED,
        AD_PROGRESS,
        PAUSED,
        COMPLETED
    }

    fun interface AdEventListener {
        fun onAdEvent(adEvent: AdEvent)
    }
}
