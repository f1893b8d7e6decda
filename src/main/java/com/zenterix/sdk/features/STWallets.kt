/*
 * Gated singleton over the shared STWalletsInternal object, exposing its wallets LiveData and
 * forwarding getWallets to it, with an optional callback.
 */
package com.zenterix.sdk.features

import androidx.lifecycle.MutableLiveData
import com.zenterix.core.STCore
import com.zenterix.core.features.STFeature
import com.zenterix.core.features.STWalletsInternal
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STWallet

class STWallets : STFeature {
  private val impl: STWalletsInternal = STWalletsInternal

  /**
   * This is the LiveData object taken from impl when the instance is built, so reassigning this
   * property does not change what impl updates.
   */
  var wallets: MutableLiveData<List<STWallet>> = impl.wallets

  fun getWallets(callback: STHttpCallback<List<STWallet>>? = null) { impl.getWallets(callback) }

  companion object {
    private var instance: STWallets? = null

    fun getInstance(): STWallets {
      if (!STCore.getInstance().canUseFeature(STWallets::class.java)) throw STFeatureNotAvailable()
      if (instance == null) instance = STWallets()
      return instance!!
    }
  }
}
