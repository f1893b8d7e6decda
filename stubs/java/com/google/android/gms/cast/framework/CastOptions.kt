// Stand-in for the Cast framework's CastOptions (play-services-cast-framework): the receiver
// application and media options an OptionsProvider gives CastContext.
package com.google.android.gms.cast.framework

import com.google.android.gms.cast.framework.media.CastMediaOptions

class CastOptions private constructor(
        val receiverApplicationId: String,
        val castMediaOptions: CastMediaOptions?
) {

    class Builder {
        private var receiverApplicationId = ""
        private var castMediaOptions: CastMediaOptions? = null

        fun setReceiverApplicationId(receiverApplicationId: String): Builder {
            this.receiverApplicationId = receiverApplicationId
            return this
        }

        fun setCastMediaOptions(castMediaOptions: CastMediaOptions?): Builder {
            this.castMediaOptions = castMediaOptions
            return this
        }

        fun build() = CastOptions(receiverApplicationId, castMediaOptions)
    }
}
