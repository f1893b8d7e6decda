/*
 * Exposes the current app user through a singleton whose get and update run the request on the IO
 * dispatcher, then post either the converted STUser or the caught exception to the callback on the
 * main thread. Feature availability is checked only in getInstance, not in get or update.
 */
package com.zenterix.sdk.features

import com.zenterix.core.STCore
import com.zenterix.core.apis.STCoreApi
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STUser
import com.zenterix.sdk.models.toDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class STUsers {
  companion object {
    private var instance: STUsers? = null

    @Throws(Throwable::class)
    fun getInstance(): STUsers {
      // This check runs on every call, so an existing instance is still refused whenever
      // canUseFeature returns false.
      if (!STCore.getInstance().canUseFeature(STUsers::class.java)) throw STFeatureNotAvailable()
      if (instance == null) instance = STUsers()
      return instance!!
    }
  }

  fun get(httpCallback: STHttpCallback<STUser>) {
    GlobalScope.launch(Dispatchers.IO) {
      try {
        val appuser = STCoreApi.api.getAppuser()

        GlobalScope.launch(Dispatchers.Main.immediate) {
          httpCallback.onSuccess(STUser.fromDTO(appuser))
        }
      } catch (e: Exception) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
          httpCallback.onError(e)
        }
      }
    }
  }

  fun update(user: STUser, httpCallback: STHttpCallback<STUser>) {
    GlobalScope.launch(Dispatchers.IO) {
      try {
        // The server's returned record, not the passed user, is what the callback receives.
        val appuser = STCoreApi.api.updateAppuser(user.toDTO())

        GlobalScope.launch(Dispatchers.Main.immediate) {
          httpCallback.onSuccess(STUser.fromDTO(appuser))
        }
      } catch (e: Exception) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
          httpCallback.onError(e)
        }
      }
    }
  }
}
