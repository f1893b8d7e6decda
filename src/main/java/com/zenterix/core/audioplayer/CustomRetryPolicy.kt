/*
 * Load-error policy for the player. On an early failure it asks the shared auth object to refresh
 * its token, and it always waits one second before each retry.
 */
package com.zenterix.core.audioplayer

import android.util.Log
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.zenterix.sdk.features.STAuth
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STAuthResponse

class CustomRetryPolicy : DefaultLoadErrorHandlingPolicy() {
    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        // The refresh is asynchronous and the returned delay does not wait for it. The retry one
        // second later succeeds only if the new token has arrived by then.
        if (loadErrorInfo.errorCount < 2) {
            STAuth.instance?.refresh(object : STHttpCallback<STAuthResponse> {
                override fun onSuccess(data: STAuthResponse) {
                    Log.v("CustomRetryPolicy", "Token refreshed")
                }

                override fun onError(t: Throwable) {
                    Log.e("CustomRetryPolicy", "Token could not be refreshed : ", t)
                }
            })
        }
        return 1_000
    }

    /**
     * Allows at least five retries for every data type before the load error is surfaced.
     */
    override fun getMinimumLoadableRetryCount(dataType: Int): Int = 5
}
