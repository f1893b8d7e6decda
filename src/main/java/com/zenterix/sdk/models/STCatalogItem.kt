/*
 * Mirrors a catalog entry as a mutable model in which every field is optional and defaults to
 * null.
 */
package com.zenterix.sdk.models

import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STCatalogItemDTO

data class STCatalogItem (
    var key: String? = null,
    var paymentType: String? = null,
    var amount: String? = null,
    var taxPercent: String? = null,
    var currency: String? = null,
    var countries: Array<String>? = null,
    var beginDate: String? = null,
    var endDate: String? = null,
    var contentKey: String? = null,
    var elementKey: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null
) {
    companion object {
        /**
         * Converts by a round trip through JSON with the shared Moshi instance: the DTO is written
         * out and read back as STCatalogItem. Fields therefore pair up by their JSON names, and
         * any name with no match keeps its null default.
         */
        internal fun fromDTO (dto: STCatalogItemDTO): STCatalogItem {
            return Serializer.moshi
                .adapter(STCatalogItem::class.java)
                .fromJson(Serializer.moshi.adapter(STCatalogItemDTO::class.java).toJson(dto))!!
        }
    }
}
