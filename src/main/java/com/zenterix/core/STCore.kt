/*
 * Keeps SDK-wide state in one lazily created STCore: the auth token, options and app id, plus a
 * fixed whitelist of feature classes. Setting authToken also writes it into ApiClient.apiKey under
 * X-API-KEY, which STAuthenticator reads for each request it intercepts, so the token must be set
 * before calls that need that header.
 */
package com.zenterix.core

import com.zenterix.api.infrastructure.ApiClient
import com.zenterix.sdk.features.STAds
import com.zenterix.sdk.features.STAuth
import com.zenterix.sdk.features.STCatalog
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.features.STExpandConfiguration
import com.zenterix.sdk.features.STFloatingChip
import com.zenterix.sdk.features.STHistory
import com.zenterix.sdk.features.STLists
import com.zenterix.sdk.features.STLocationOptions
import com.zenterix.sdk.features.STMiniPlayer
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.features.STSections
import com.zenterix.sdk.features.STTracking
import com.zenterix.sdk.features.STTransactions
import com.zenterix.sdk.features.STUsers
import com.zenterix.sdk.features.STWallets
import com.zenterix.sdk.features.STWishes
import com.zenterix.sdk.models.options.STOptions

class STCore {
    var authToken: String? = null
        set(value) {
            val apiKeyMap: MutableMap<String, String> = ApiClient.apiKey
            apiKeyMap.put("X-API-KEY", value ?: "")
            field = value
        }

    var options: STOptions = STOptions()
    var appId: String? = null
        get() = field
        set(value) { field = value }

    companion object {
        /**
         * Created on the first getInstance call and reused afterwards; nothing here resets it.
         */
        private var shared: STCore? = null

        /** The form most callers use; creates the instance as getInstance() does. */
        val instance: STCore
            @JvmName("instance") get() = getInstance()

        fun getInstance(): STCore {
            if (shared == null) {
                shared = STCore()
            }
            return shared as STCore
        }
    }

    /**
     * Matches by exact Class equality, so a subclass of a listed feature gives false; every listed
     * class gives true and anything else false.
     */
    fun canUseFeature(feature: Class<*>): Boolean {
        return when(feature) {
            // Playback | Included Features
            STPlayer::class.java -> true

            // Catalog
            STSections::class.java -> true
            STLocationOptions::class.java -> true
            STLists::class.java -> true

            // Settings
            STAuth::class.java -> true
            STContents::class.java -> true
            STExpandConfiguration::class.java -> true
            STOffline::class.java -> true
            STFloatingChip::class.java -> true

            // UI
            STMiniPlayer::class.java -> true

            // Optional Features
            STTracking::class.java -> true
            STHistory::class.java -> true
            STAds::class.java -> true
            STWishes::class.java -> true
            STWallets::class.java -> true
            STUsers::class.java -> true
            STTransactions::class.java -> true
            STCatalog::class.java -> true
            else -> false
        }
    }
}
