/*
 * Manages the backend session: it trades a partner token for a user's id and refresh tokens,
 * renews the id token, signs in an anonymous user with generated credentials that are stored and
 * reused, and wipes local state on sign-out. Network calls run in IO coroutines on GlobalScope,
 * and most follow-up work and callbacks are sent to the main thread. Shared state lives in
 * ApiClient.accessToken, STCoreApi.refreshToken and PrefUtils, so refresh has a refresh token to
 * send only after a connect has stored one. Observers can watch didConnect and didRefresh to react
 * when a connect or refresh finishes.
 */
package com.zenterix.core.features

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.android.exoplayer2.offline.DownloadService
import com.zenterix.api.infrastructure.ApiClient
import com.zenterix.api.models.STConnectAppuserRequest
import com.zenterix.api.models.STRefreshTokenRequest
import com.zenterix.api.models.STZenterixPartnerConnectRequest
import com.zenterix.api.models.STZenterixPartnerCreateUserRequest
import com.zenterix.core.apis.STCoreApi
import com.zenterix.core.db.STDbCore
import com.zenterix.core.features.history.STHistoryInternal
import com.zenterix.core.services.offline.STAudioDownloadService
import com.zenterix.core.utils.PrefUtils
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.features.STWallets
import com.zenterix.sdk.features.STWishes
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STAuthResponse

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object STAuthInternal {
    /**
     * Set to true after each successful refresh and never set back to false here, so observers see
     * the latest success, not a per-call result.
     */
    var didRefresh: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Set to true once connectAppuser succeeds, before history sync finishes, so it can fire
     * before the connect callback does.
     */
    var didConnect: MutableLiveData<Boolean> = MutableLiveData()

    fun connect(
        partnerKey: String,
        partnerToken: String,
        httpCallback: STHttpCallback<STAuthResponse>,
        context: Context? = null
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {

                // The partner token must be the access token while connectAppuser runs. It is then
                // replaced by the user's own id token.
                ApiClient.accessToken = partnerToken
                val result = STCoreApi.api.connectAppuser(
                    STConnectAppuserRequest(
                        partnerKey,
                    )
                )


                // Save current user
                PrefUtils.userKey = result.userKey

                // Update token
                ApiClient.accessToken = result.authResult?.idToken
                // This stored refresh token is what refresh sends and what connectAnonymous checks
                // to choose between refreshing and connecting.
                STCoreApi.refreshToken = result.authResult?.refreshToken

                // Main.immediate runs at once when already on the main thread, so the feature
                // loads and callbacks below happen in order there.
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    didConnect.postValue(true)
                    STWishes.getInstance()?.getWishes()
                    STWallets.getInstance()?.getWallets()
                    // The sync result does not change the outcome: success and failure both report
                    // the same connect response, so the caller gets success whenever
                    // connectAppuser succeeded.
                    STHistoryInternal.sync(object : STHttpCallback<Unit> {
                        override fun onSuccess(data: Unit) {
                            httpCallback.onSuccess(STAuthResponse.fromDTO(result))
                        }

                        override fun onError(t: Throwable) {
                            t.printStackTrace()
                            httpCallback.onSuccess(STAuthResponse.fromDTO(result))
                        }
                    })

                    // On newer Android versions a plain service start from the background throws
                    // IllegalStateException, so the catch below falls back to a foreground start.
                    try {
                        if (context != null) {
                            DownloadService.start(
                                context,
                                STAudioDownloadService::class.java
                            )
                        }
                    } catch (ignore: IllegalStateException) {
                        if (context != null) {
                            DownloadService.startForeground(
                                context,
                                STAudioDownloadService::class.java
                            )
                        }
                    }
                }
            } catch (ex: Exception) {
                // The original exception is wrapped, so callers get only its message text and not
                // its type.
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onError(Exception("Connect failed with error: ${ex.message}"))
                }
            }
        }
    }

    /**
     * Only the id token is replaced; the stored refresh token is sent as is and kept for later
     * refreshes.
     */
    fun refresh(httpCallback: STHttpCallback<STAuthResponse>) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val result = STCoreApi.api.refreshToken(
                    STRefreshTokenRequest(
                        STCoreApi.refreshToken,
                    )
                )

                // Update token
                ApiClient.accessToken = result.authResult?.idToken


                GlobalScope.launch(Dispatchers.Main.immediate) {
                    // Post
                    didRefresh.postValue(true)
                    httpCallback.onSuccess(STAuthResponse.fromDTO(result))
                }

            } catch (ex: Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onError(Exception("Refresh failed with error: ${ex.message}"))
                }
            }
        }
    }

    fun connectAnonymous(
        callback: STHttpCallback<STAuthResponse>,
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {

                // If the refresh fails, the token is cleared and connectAnonymous runs again. The
                // second pass then takes the else branch, so the refresh path is retried at most
                // once.
                if (STCoreApi.refreshToken != null) {
                    // Refresh instead
                    refresh(object : STHttpCallback<STAuthResponse> {
                        override fun onSuccess(data: STAuthResponse) {
                            callback.onSuccess(data)
                        }

                        override fun onError(t: Throwable) {
                            // clear refresh and try connect again
                            STCoreApi.refreshToken = null;
                            connectAnonymous(callback);
                        }
                    })
                } else {

                    // Connect, if Id does not exist create
                    if (PrefUtils.anonUsername == null) {
                        // The random password is made once and saved with the username the server
                        // returns, so later anonymous sign-ins reuse the same account.
                        val secret = UUID.randomUUID().toString();
                        val userResult =
                            STCoreApi.api.zenterixPartnerCreateUser(STZenterixPartnerCreateUserRequest(
                                provider = "anonymous",
                                password = secret,
                            ));

                        PrefUtils.anonUsername = userResult.username;
                        PrefUtils.anonPassword = secret
                    }

                    val userPasswordResult =
                        STCoreApi.api.zenterixPartnerConnect(STZenterixPartnerConnectRequest(
                            PrefUtils.anonUsername,
                            password = PrefUtils.anonPassword,
                        ));
                    // A missing id token becomes an empty string, and that is still passed to
                    // connect as the partner token.
                    val token = userPasswordResult.authResult?.idToken ?: ""

                    connect("<partner-key>",
                        token,
                        object : STHttpCallback<STAuthResponse> {
                            override fun onSuccess(data: STAuthResponse) {
                                callback.onSuccess(data)

                                // connect has already stored userKey, and here it is written again
                                // after the caller's callback has run.
                                PrefUtils.userKey = data.userKey

                            }

                            override fun onError(t: Throwable) {
                                callback.onError(t)
                            }

                        })

                }
            } catch (ex: Exception) {
                // Unlike connect and refresh, this error is delivered on the IO thread, not the
                // main thread.
                callback.onError(ex)
            }
        }
    }

    /**
     * Fetches the partner app user key and stores it as PrefUtils.clientId. Failures are only
     * printed, and nothing reports back to a caller.
     */
    private fun getAnonAppUserKey() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val result =
                    STCoreApi.api.zenterixPartnerGetUser();
                val appUserKey = result.zenterixPartnerAppuserKey;
                PrefUtils.clientId = appUserKey
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Runs on the calling thread without launching a coroutine. The local database is cleared
     * before the tokens and preferences are removed.
     */
    fun disconnect() {

        // clear the db first
        STDbCore.clearAll()

        // delete refresh token
        STCoreApi.refreshToken = null

        // delete appuserKey
        PrefUtils.clear()

        // Clear caches
        STContents.getInstance()?.clearCache()

        // Clear feature lists
        STHistoryInternal.clear()
        // Each feature's cached list is cleared so that data from the previous user does not carry
        // over to the next connect.
        STTransactionsInternal.clear()
        STWalletsInternal.clear()
        STWishesInternal.clear()
    }

}
