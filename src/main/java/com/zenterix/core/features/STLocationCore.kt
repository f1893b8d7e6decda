/*
 * Fetches the location for the current app id on a background coroutine and hands the result to
 * the callback.
 */
package com.zenterix.core.features

import com.zenterix.core.STCore
import com.zenterix.core.apis.STCoreApi
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STLocation

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object STLocationCore {

    fun resetLocation(httpCallback: STHttpCallback<STLocation>) {
        GlobalScope.launch {
            try {
                // A null appId is sent as an empty string, and the callback runs on the
                // coroutine's background thread.
                val location = STCoreApi.api.getLocation(STCore.getInstance().appId ?: "")
                httpCallback.onSuccess(STLocation.fromDTO(location))
            } catch (ex: Exception) {
                // Wraps the failure in a new Exception that carries only the original message, not
                // the original cause.
                httpCallback.onError(Exception("Failed to get location: ${ex.message}"))
            }
        }
    }
}
