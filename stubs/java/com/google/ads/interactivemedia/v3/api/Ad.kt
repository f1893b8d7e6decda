// Stand-in for the IMA SDK's Ad (interactivemedia v3): the advert an AdEvent is about. The IMA
// loader here serves no ads, so none is ever made.
package com.google.ads.interactivemedia.v3.api

interface Ad {
    val adId: String
}
