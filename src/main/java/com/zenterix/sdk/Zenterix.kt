package com.zenterix.sdk

import android.content.Context
import androidx.lifecycle.Observer
import com.zenterix.core.STCore
import com.zenterix.core.db.STDatabase
import com.zenterix.core.features.STLocationCore
import com.zenterix.core.features.history.STHistoryInternal
import com.zenterix.core.utils.PrefUtils
import com.zenterix.sdk.exceptions.STAlreadyInitException
import com.zenterix.sdk.exceptions.STNotInitException
import com.zenterix.sdk.features.STHistory
import com.zenterix.sdk.features.STLocationOptions
import com.zenterix.sdk.features.STTracking
import com.zenterix.sdk.features.STWallets
import com.zenterix.sdk.features.STWishes
import com.zenterix.sdk.helpers.ConnectionModel
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STLocation
import com.zenterix.sdk.models.options.STOptions
import java.util.UUID

/**
 *
 * Entry point for initializing zenterix SDK
 * - Use init() at first : `val stay = Zenterix.init(context, appId, token)`
 * - Then use Zenterix.getInstance()
 *
 */
class Zenterix {
    /**
     * The core is obtained once, when the object is built, and every setter below writes to it.
     */
    private val core = STCore.getInstance()

    // -------------------------------
    // Public APIs
    // -------------------------------

    fun release() {
        // After this, getInstance throws STNotInitException until init is called again.
        reconnectionObserver?.let { NetworkHelper.connectionLiveData.removeObserver(it) }
        instance = null
    }

    /**
     * This method allows to give to each user a specific AppId depending on your client/environment
     * (production, development, dev_username...) and resets the location.
     *
     * @param appId New AppId to use.
     */
    fun setLocation(appId: String) {
        // The new appId is stored before the location reset starts; the fetched location is
        // handed to STLocationOptions, and an error is ignored.
        core.appId = appId

        STLocationCore.resetLocation(object : STHttpCallback<STLocation> {
            override fun onSuccess(data: STLocation) {
                STLocationOptions.getInstance().location.postValue(data)
            }

            override fun onError(error: Throwable) {}
        })
    }

    /**
     * This method allows to give to each user a specific token to allow us to identify him.
     *
     * @param authToken Token identifying the user.
     */
    fun setAuthToken(authToken: String) {
        core.authToken = authToken
    }

    /**
     * This optional method allows after instance is created (init) to keep the WifiRequired config value define by user
     * It is stored in PrefUtil, so the default value will be loaded from cache.
     * So if you want to store or change this value, use this method.
     */
    fun setWifiRequiredForDownload(value: Boolean) {
        PrefUtils.wifiRequiredForDownload = value
    }

    fun getWifiRequiredForDownload(): Boolean? {
        return PrefUtils.wifiRequiredForDownload
    }


    /**
     * An unique id generated on first init and stored locally. If lost in case of
     * application cache cleaning, it will be recreated.
     *
     * @return current **clientId**
     */
    val clientId: String?
        get() = PrefUtils.clientId


    // -------------------------------
    //  Internal Code
    // -------------------------------


    private var oldConnectionStatus :Boolean? = null
    private var reconnectionObserver: Observer<ConnectionModel?>? = null

    // Refreshes wishes, wallets and history when the network comes back
    private fun checkForReconnection() {
        // observeForever has no lifecycle owner, so this observer stays registered until release
        // removes it.
        NetworkHelper.connectionLiveData.observeForever(object : Observer<ConnectionModel?> {
            override fun onChanged(value: ConnectionModel?) {
                val newConnectionStatus = NetworkHelper.isNetworkAvailable()
                // A refresh fires only when the network is available and the previous status was
                // not true. For example, null→true and false→true refresh, while true→true does
                // not.
                val hasReconnection = newConnectionStatus && newConnectionStatus != oldConnectionStatus
                if (hasReconnection) {
                    STWishes.getInstance()?.getWishes()
                    STWallets.getInstance()?.getWallets()
                    STHistoryInternal.sync()
                }
                // Stored after the refresh so that the next change is compared against this
                // status.
                oldConnectionStatus = newConnectionStatus
            }
        }.also { reconnectionObserver = it })
    }

    /**
     * Set during init before anything else runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var applicationContext: Context

    companion object {
        fun getInstance(): Zenterix {
            return instance ?: throw STNotInitException()
        }

        private var instance: Zenterix? = null

        /**
         *
         * Initialize zenterix SDK needed core
         *
         * @param [appId] application id.
         */
        fun init(context: Context, appId: String, authToken: String, options: STOptions = STOptions()): Zenterix {
            // A repeated init still updates the token on the existing instance, then throws
            // STAlreadyInitException.
            instance?.setAuthToken(authToken)
            if (instance != null) {
                throw STAlreadyInitException()
            }
            instance = Zenterix().apply {
                // The application context is kept rather than the caller's context, so no Activity
                // is retained.
                applicationContext = context.applicationContext
            }.apply {
                this.setAuthToken(authToken)
            }.apply {
                this.checkForReconnection()
            }

            val core = STCore.getInstance()
            core.appId = appId
            core.options = options

            NetworkHelper.setupListener(context)
            // PrefUtils is initialised before clientId is read just below.
            PrefUtils.init(context)

            // A clientId is generated only when none is stored, so it stays the same across
            // launches.
            if (PrefUtils.clientId == null) PrefUtils.clientId = UUID.randomUUID().toString()

            STDatabase.create(context, "ZenterixDB")
            // These instances are created eagerly; the returned values are not used.
            STTracking.getInstance()
            STHistory.getInstance()

            // This is non-null because instance was assigned above in this call.
            return instance!!
        }
    }
}
