package com.zenterix.sdk.helpers

import androidx.lifecycle.LiveData

/**
 * Connectivity as the SDK and the app observe it.
 */
data class ConnectionModel(val type: Int, val isConnected: Boolean)

/**
 * Starts "not connected": the first "connected" value comes from NetworkHelper once the network
 * has been checked.
 */
class ConnectionLiveData : LiveData<ConnectionModel>(ConnectionModel(0, false)) {
    fun postNetworkAvailable(isAvailable: Boolean) {
        postValue(ConnectionModel(if (isAvailable) 1 else 0, isAvailable))
    }
}
