package com.zenterix.sdk.features

import android.util.Log
import com.squareup.moshi.Types
import com.zenterix.api.infrastructure.Serializer
import com.zenterix.core.STCore
import com.zenterix.core.apis.STCoreApi
import com.zenterix.core.features.STFeature
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STSection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class STSections: STFeature {

    companion object {
        private var instance: STSections? = null
        fun getInstance(): STSections {

            // The feature gate is checked on every call, so this throws even after an instance has
            // been created.
            if(!STCore.instance.canUseFeature(STSections::class.java)) throw STFeatureNotAvailable()

            // Created on the first permitted call and reused afterwards.
            if (this.instance == null) {
                this.instance = STSections()
            }
            return this.instance!!
        }
    }

    /**
     * Clients can use this method to fetch sections objects.
     * @param httpCallback STHttpCallback with a List<STSection> object or an Exception object.
     */
    fun getSections(httpCallback: STHttpCallback<List<STSection>>) {
        GlobalScope.launch {
            try {
                val dtos = STCoreApi.api.listSections("")
                // Moshi needs the full List<STSection> type to pick the element adapter; a raw
                // List type would yield maps.
                val type = Types.newParameterizedType(
                    List::class.java,
                    STSection::class.java
                )
                // Re-map the DTOs to STSection objects through a JSON round trip
                val json = Serializer.moshi.adapter(List::class.java)
                    .toJson(dtos.toList())
                val sections = Serializer.moshi.adapter<List<STSection>>(type)
                    .fromJson(json)

                // The callback always runs on the main thread, whether the request succeeded or
                // failed.
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onSuccess(sections!!)
                }
            } catch (e: Exception) {
                // Any failure, from the request or from the JSON round trip, is logged here before
                // reaching the caller.
                Log.e("STSections", "Error getting listSections : ", e)
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onError(e)
                }
            }
        }
    }

    /**
     * Clients can use this method to fetch a single section object.
     * @param httpCallback STHttpCallback with an STSection object or an Exception object.
     */
    fun getSection(sectionId: Int, httpCallback: STHttpCallback<STSection>) {
        GlobalScope.async {
            try {
                val section = STCoreApi.api.getSection(sectionId, true, null, null)
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onSuccess(STSection.fromDTO(section))
                }
            } catch (e: Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onError(e)
                }
            }
        }
    }
}
