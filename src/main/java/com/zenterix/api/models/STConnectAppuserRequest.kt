/*
 * Request body with one optional partnerKey, written by Moshi under that same JSON key.
 */
package com.zenterix.api.models

import com.squareup.moshi.Json

data class STConnectAppuserRequest (
    @Json(name = "partnerKey")
    val partnerKey: String? = null
    )
