/*
 * Gives callers catalog retrieval: getInstance checks with STCore that the feature is allowed,
 * then returns one shared STCatalog whose get hands the callback to STCatalogInternal.
 */
package com.zenterix.sdk.features

import com.zenterix.core.STCore
import com.zenterix.core.features.STCatalogInternal
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STCatalogItem

/**
 *
 * Class used to get the catalog
 *
 */
class STCatalog {
    private val impl = STCatalogInternal

    fun get(httpCallback: STHttpCallback<Pair<List<STCatalogItem>, List<STCatalogItem>>?>) {
        return impl.get(httpCallback)
    }

    companion object {
        private var instance: STCatalog? = null

        fun getInstance(): STCatalog {
            // Checked on every call, even after the instance exists, so a disallowed feature
            // always throws STFeatureNotAvailable.
            if (!STCore.getInstance().canUseFeature(STCatalog::class.java)) {
                throw STFeatureNotAvailable()
            }

            if (instance == null) instance = STCatalog()

            return instance as STCatalog
        }
    }
}
