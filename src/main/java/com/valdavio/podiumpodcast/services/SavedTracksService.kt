/*
 * Keeps the saved tracks as a single custom list named PodiumSavedTracks, which is fetched or
 * created through STLists and published through the library LiveData. getSavedTracks has to
 * succeed first, because the membership check, add and remove all read library.value and do
 * nothing while it is null. After a successful add or remove, the current value is posted again so
 * that observers are notified.
 */
package com.valdavio.podiumpodcast.services

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.zenterix.sdk.features.STLists
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.lists.STListType
import com.zenterix.sdk.models.lists.STTrackList
import com.zenterix.sdk.models.lists.STTrackListItem

object SavedTracksService {
    /**
     * Null until getSavedTracks succeeds; it is written with postValue, which applies the new
     * value on the main thread at a later point.
     */
    val library = MutableLiveData<STTrackList>()

    fun getSavedTracks(callback: ((STTrackList) -> (Unit))?=null) {
        STLists.getInstance()?.getOrCreate("PodiumSavedTracks", STListType.Custom, object : STHttpCallback<STTrackList> {
            override fun onSuccess(data: STTrackList) {
                library.postValue(data);
                callback?.invoke(data)
            }

            override fun onError(t: Throwable) {
                Log.e("SavedTracksService", "Error getting savedTracks : ", t)

            }
        })
    }


    /**
     * Compares against the key of each item's nested item, and returns false while the list is not
     * loaded.
     */
    fun isTrackInLibrary(track: STTrack) = library.value?.listItems?.any { it.item?.key == track.key } ?: false

    fun addToLibrary(track: STTrack, callback: (()->Unit)? = null) {
        library.value?.addItem(STTrackListItem().also { it.key = track.key }, object : STHttpCallback<List<STTrackListItem>> {
            override fun onSuccess(data: List<STTrackListItem>) {
                library.postValue(library.value)
                callback?.invoke()
            }

            override fun onError(t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    fun removeFromLibrary(track: STTrack) {
        // Deletes every list item whose own key equals the track key; an empty selection is sent
        // when listItems is null.
        library.value?.deleteItems(
            library.value?.listItems?.filter { it.key == track.key } ?: emptyList(), object : STHttpCallback<Int> {
                override fun onSuccess(data: Int) {
                    library.postValue(library.value)
                }

                override fun onError(t: Throwable) {
                    t.printStackTrace()
                }
            })
    }
}
