/*
 * Exposes one live list of sections that merges sections loaded from the SDK with two optional
 * sections from TCastService. A change in any of the three sources rebuilds the whole list from
 * scratch through mergeDatas. Call getSections to fill the SDK part and handleTaylorCast to
 * trigger the TCastService sections.
 */
package com.valdavio.podiumpodcast.viewmodels

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valdavio.podiumpodcast.services.TCastService
import com.zenterix.sdk.features.STSections
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STSection
import android.content.Context

class MainViewModel : ViewModel() {

    var stSections = MutableLiveData<List<STSection>>(listOf())
    /**
     * Every source recomputes the full list, so the extra sections are never inserted twice.
     */
    val sections = MediatorLiveData<List<STSection>>().apply {
        addSource(stSections) {
            value = mergeDatas()
        }
        addSource(TCastService.taylorCastReco) {
            value = mergeDatas()
        }
        addSource(TCastService.taylorCastPlaylist) {
            value = mergeDatas()
        }
    }

    val selectedSearchCategory = MutableLiveData<STSection>()

    // JVM name differs from the `sections` property getter to avoid a signature clash
    @JvmName("loadSections")
    fun getSections() {
        STSections.getInstance()?.getSections(object : STHttpCallback<List<STSection>> {
            override fun onSuccess(data: List<STSection>) {
                // postValue is used because the callback may not run on the main thread.
                stSections.postValue(data)
            }

            override fun onError(t: Throwable) {
                // On failure the SDK part becomes empty, which also suppresses both extra
                // sections.
                stSections.postValue(listOf())
                t.printStackTrace()
            }
        })
    }

    fun handleTaylorCast(context: Context) {
        TCastService.handleTaylorCastPlaylists(context)
    }

    private fun mergeDatas(): List<STSection> {
        val sectionsList = mutableListOf<STSection>()
        sectionsList.addAll(stSections.value ?: listOf())

        // Extra sections are inserted at index 2 only when there are at least three SDK sections.
        // For example, [A,B,C] with reco R and playlist P becomes [A,B,R,C] and then [A,B,P,R,C],
        // so the playlist ends up ahead of the reco.
        if (sectionsList.size > 2) {
            if (TCastService.taylorCastReco.value != null && TCastService.taylorCastReco.value?.linkedContents?.isNotEmpty() == true) {
                sectionsList.add(2, TCastService.taylorCastReco.value!!)
            }

            if (TCastService.taylorCastPlaylist.value != null && TCastService.taylorCastPlaylist.value?.linkedElements?.isNotEmpty() == true) {
                sectionsList.add(2, TCastService.taylorCastPlaylist.value!!)
            }
        }

        return sectionsList
    }
}
