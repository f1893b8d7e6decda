package com.zenterix.sdk.models.options

import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack

class STAdsConfiguration {
    /**
     * Asked for each track before it plays: gives the VAST URL (or data URI) of its advert, or null.
     */
    var getVastUrl: ((STContent, STTrack, (String?) -> Unit) -> Unit)? = null
}
