/*
 * Gated singleton that forwards wish loading, adding and deleting to the shared STWishesInternal
 * object and exposes its content and track LiveData lists. Results come through the optional
 * callbacks, or by observing contents and tracks.
 */
package com.zenterix.sdk.features

import androidx.lifecycle.MutableLiveData
import com.zenterix.core.STCore
import com.zenterix.core.features.STFeature
import com.zenterix.core.features.STWishesInternal
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContentWish
import com.zenterix.sdk.models.STTrackWish
import com.zenterix.sdk.models.STWish

class STWishes : STFeature {
  private val impl: STWishesInternal = STWishesInternal

  /**
   * These are impl's own LiveData objects, so observers registered here see whatever impl posts to
   * them.
   */
  var contents: MutableLiveData<ArrayList<STContentWish>> = impl.contents
  var tracks: MutableLiveData<ArrayList<STTrackWish>> = impl.tracks

  fun getWishes(callback: STHttpCallback<Unit>? = null) { impl.getWishes(callback) }
  fun <T> add(wish: STWish<T>, httpCallback: STHttpCallback<Unit>?) { impl.add(wish, httpCallback) }
  fun <T> delete(wish: STWish<T>, httpCallback: STHttpCallback<Unit>?) {
    impl.delete(wish, httpCallback)
  }

  companion object {
    private var instance: STWishes? = null

    fun getInstance(): STWishes {
      // Availability is rechecked on every call before the cached instance is returned.
      if (!STCore.getInstance().canUseFeature(STWishes::class.java)) throw STFeatureNotAvailable()
      if (instance == null) instance = STWishes()
      return instance!!
    }
  }
}
