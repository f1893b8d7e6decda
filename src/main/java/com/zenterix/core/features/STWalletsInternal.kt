/*
 * Fetches the wallet list from the core API, converts it into SDK wallet models, publishes it
 * through a shared LiveData and reports success or failure to an optional callback on the main
 * thread.
 */
package com.zenterix.core.features

import androidx.lifecycle.MutableLiveData
import com.squareup.moshi.Types
import com.zenterix.api.infrastructure.Serializer
import com.zenterix.core.apis.STCoreApi
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STWallet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal object STWalletsInternal {

    /**
     * Starts as an empty list, so observers see empty rather than null before the first fetch.
     */
    var wallets: MutableLiveData<List<STWallet>> = MutableLiveData(emptyList())

    fun getWallets(httpCallback: STHttpCallback<List<STWallet>>?) {
        GlobalScope.async {
            try {
                val walletDTOs = STCoreApi.api.listWallets()

                // Converts the API DTOs to SDK models through a JSON round trip
                val type = Types.newParameterizedType(List::class.java, STWallet::class.java)
                val json = Serializer.moshi.adapter(List::class.java).toJson(walletDTOs.toList())
                val toKotlin = Serializer.moshi.adapter<List<STWallet>>(type).fromJson(json)
                // postValue is used because this code runs off the main thread.
                wallets.postValue(toKotlin)

                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback?.onSuccess(toKotlin!!)
                }
            } catch (e: Exception) {
                // Failures in the request or the conversion end here, and the published list keeps
                // its previous value.
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback?.onError(e)
                }
            }
        }
    }

    fun clear() {
        wallets.postValue(emptyList())
    }
}
