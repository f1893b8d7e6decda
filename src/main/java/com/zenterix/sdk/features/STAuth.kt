package com.zenterix.sdk.features

import android.content.Context
import com.zenterix.core.STCore
import com.zenterix.core.features.STAuthInternal
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STAuthResponse

@Suppress("RedundantVisibilityModifier")
class STAuth {
    /**
     * All calls are delegated to STAuthInternal.
     */
    private var authInternal = STAuthInternal

    companion object {
        const val ZENTERIX_PARTNER_KEY = "YOUR_PARTNER_KEY"

        private var shared: STAuth? = null

        /** The form most callers use; creates the instance as getInstance() does. */
        val instance: STAuth?
            @JvmName("instance") get() = getInstance()
        fun getInstance(): STAuth {
            // Availability is checked on every call, including after the shared already exists.
            if (!STCore.getInstance().canUseFeature(STAuth::class.java)) {
                throw STFeatureNotAvailable()
            }

            // The shared is created on the first allowed call and reused afterwards.
            if (shared == null) shared = STAuth()

            return shared as STAuth
        }
    }

    /**
     * Methods to authenticate particular users of an app using zenterix Id.
     *
     *
     * @param[partnerKey] Provided by Zenterix Team, this key is unique and targeted your application.
     *
     * @param[partnerToken] provided by user identity in your application. Be sure to give an unique value
     */
    fun connect(partnerKey: String,partnerToken: String, callback: STHttpCallback<STAuthResponse>, context: Context? = null) {
        // The context is passed through as given and may be null.
        authInternal.connect(partnerKey,partnerToken, callback, context)
    }

    /**
     * Disconnect currently connected user
     */
    fun disconnect() {
        authInternal.disconnect()
    }

    /**
     * invalidate your current credentials and create new one
     *
     *
     */
    fun refresh(callback: STHttpCallback<STAuthResponse>) {
        authInternal.refresh(callback)
    }

    /**
     * Create a Anonymous user due to credentials
     */
    fun connectAnonymous(callback: STHttpCallback<STAuthResponse>) {
        authInternal.connectAnonymous(callback)
    }

    /**
     * Used to retrieve information when user is disconnected
     */

    var disconnectionCallback: STHttpCallback<Boolean>? = null
}
