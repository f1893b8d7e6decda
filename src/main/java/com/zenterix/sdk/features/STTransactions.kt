/*
 * Wraps the STTransactionsInternal object behind a feature-gated singleton and exposes its
 * contents and tracks live data directly. create checks credit on the IO dispatcher, then either
 * delegates creation or reports an error on the main thread. The bought checks only read the
 * current live data values.
 */
package com.zenterix.sdk.features

import androidx.lifecycle.MutableLiveData
import com.zenterix.core.STCore
import com.zenterix.core.features.STTransactionsInternal
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContentTransaction
import com.zenterix.sdk.models.STTrackTransaction
import com.zenterix.sdk.models.STTransaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class STTransactions {

    private val impl = STTransactionsInternal
    /**
     * These refer to the same live data objects that the internal object holds, so changes it
     * posts are visible here.
     */
    var contents: MutableLiveData<ArrayList<STContentTransaction>> = this.impl.contents
    var tracks: MutableLiveData<ArrayList<STTrackTransaction>> = this.impl.tracks


    companion object {
        private var instance: STTransactions? = null
        private const val TAG = "STTransactions"

        fun getInstance(): STTransactions {

            if(!STCore.instance.canUseFeature(STTransactions::class.java)) throw STFeatureNotAvailable()

            if (this.instance == null) {
                this.instance = STTransactions()
            }
            return this.instance!!
        }
    }

    fun getTransactions(callback: STHttpCallback<Unit?>? = null) {
        impl.getTransactions(callback)
    }

    fun <T> create(transaction: STTransaction<T>, httpCallback: STHttpCallback<Unit?>?) {
        GlobalScope.launch(Dispatchers.IO) {
            // The credit check runs inside the IO coroutine, so create returns before the check
            // finishes.
            val enoughCredit = impl.enoughCredit(transaction.key)
            if(enoughCredit) {
                impl.create(transaction, httpCallback)
            } else {
                // The callback is nullable; when it is null, a failed credit check ends silently.
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback?.onError(Exception("Not enough credit to buy this book"))
                }
            }
        }
    }

    suspend fun isFree(contentKey: String?): Boolean {
        return impl.isContentFree(contentKey)
    }

    fun isTrackBought(stTrackKey: String): Boolean {
        // Returns false when no list is loaded (null value) or when no entry's item key matches.
        return tracks.value?.firstOrNull { it.item?.key == stTrackKey } != null
    }

    fun isContentBought(stContentKey: String): Boolean {
        return contents.value?.firstOrNull { it.item?.key == stContentKey } != null
    }
}
