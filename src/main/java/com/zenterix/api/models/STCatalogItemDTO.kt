package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * The price of a content (contentKey) or an element (elementKey). amount and taxPercent are
 * decimal strings such as "0.0"; countries is an Array, so equals compares it by reference.
 */
data class STCatalogItemDTO(
    @Json(name = "key") val key: String? = null,
    @Json(name = "contentKey") val contentKey: String? = null,
    @Json(name = "elementKey") val elementKey: String? = null,
    @Json(name = "paymentType") val paymentType: String? = null,
    @Json(name = "amount") val amount: String? = null,
    @Json(name = "taxPercent") val taxPercent: String? = null,
    @Json(name = "currency") val currency: String? = null,
    @Json(name = "countries") val countries: Array<String>? = null,
    @Json(name = "beginDate") val beginDate: String? = null,
    @Json(name = "endDate") val endDate: String? = null,
    @Json(name = "createdAt") val createdAt: String? = null,
    @Json(name = "updatedAt") val updatedAt: String? = null
)
