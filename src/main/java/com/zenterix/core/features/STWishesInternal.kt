/*
 * Keeps the user's wishes in memory as two observable lists, one for content wishes and one for
 * track wishes, and keeps them in step with the remote API. Each call runs the network request on
 * a background coroutine, then moves to the main dispatcher to update the lists and call the
 * optional callback. getWishes replaces both lists, while add and delete edit the current lists by
 * appending an item or removing items by id.
 */
package com.zenterix.core.features

import androidx.lifecycle.MutableLiveData
import com.zenterix.core.apis.STCoreApi
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContentWish
import com.zenterix.sdk.models.STTrackWish
import com.zenterix.sdk.models.STWish
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object STWishesInternal {
    /**
     * Starts as an empty list, so add and delete can read value before any fetch has run.
     */
    var contents = MutableLiveData<ArrayList<STContentWish>>(ArrayList())
    var tracks = MutableLiveData<ArrayList<STTrackWish>>(ArrayList())

    fun clear() {
        // postValue applies the change later on the main thread, so value may still hold the old
        // lists right after this returns.
        contents.postValue(ArrayList())
        tracks.postValue(ArrayList())
    }

    fun getWishes(httpCallback: STHttpCallback<Unit>?) {
        GlobalScope.launch {
            try {
                val wishes = STCoreApi.api.listWishes()
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    // Each DTO is sorted by which key is non-empty. One with both keys lands in
                    // both lists, and one with neither key is dropped.
                    STWishesInternal.contents.postValue(ArrayList(wishes.filter {it.contentKey.isNullOrEmpty().not()}.map { STContentWish.fromDTO(it)}))
                    STWishesInternal.tracks.postValue(ArrayList(wishes.filter {it.elementKey.isNullOrEmpty().not()}.map { STTrackWish.fromDTO(it)}))
                    httpCallback?.onSuccess(Unit)
                }
            } catch (exc: Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    // An exception from the API call reaches the callback on the main dispatcher,
                    // and neither list is changed.
                    httpCallback?.onError(exc)
                }
            }
        }
    }

    fun <T> add(wish: STWish<T>, httpCallback: STHttpCallback<Unit>?) {
        GlobalScope.launch {
            try {
                val wishDTO = wish.toDTO()
                val wishCreateResponseDTO = STCoreApi.api.createWish(wishDTO)

                GlobalScope.launch(Dispatchers.Main.immediate) {
                    // A response without an id leaves both lists as they are, but success is still
                    // reported below.
                    if (wishCreateResponseDTO.id != null) {
                        val newWish = STWish.fromDTO(wishCreateResponseDTO)
                        if (newWish is STTrackWish) {
                            // The current list is changed in place and the same instance is posted
                            // back, so no copy is made.
                            val newTracks = STWishesInternal.tracks.value
                            newTracks?.add(newWish)
                            STWishesInternal.tracks.postValue(newTracks)
                        } else if (newWish is STContentWish) {
                            val newContents = STWishesInternal.contents.value
                            newContents?.add(newWish)
                            STWishesInternal.contents.postValue(newContents)
                        }
                    }
                    httpCallback?.onSuccess(Unit)
                }
            } catch (exc: Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback?.onError(exc)
                }
            }
        }
    }

    fun <T> delete(wish: STWish<T>, httpCallback: STHttpCallback<Unit>?) {
        GlobalScope.launch {
            try {
                val response = STCoreApi.api.deleteWish(wish.id)
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    // The lists are edited only when exactly one row was deleted. A count of 0
                    // still reaches onSuccess.
                    if (response.deletedRows == 1) {
                        val newContents = STWishesInternal.contents.value
                        // Both lists are searched for the id because the kind of wish is not
                        // checked here. Each list is posted only if something was removed from it.
                        val exists = newContents!!.removeAll { it.id == wish.id }
                        if (exists) {
                            STWishesInternal.contents.postValue(newContents)
                        }

                        val newTracks = STWishesInternal.tracks.value
                        val existsT = newTracks!!.removeAll { it.id == wish.id }
                        if (existsT) {
                            STWishesInternal.tracks.postValue(newTracks)
                        }
                    }
                    httpCallback?.onSuccess(Unit)
                }
            } catch (exc: Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback?.onError(exc)
                }
            }
        }
    }
}
