package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * A wallet of the app user; amount is its credit.
 */
data class STWalletDTO(
    @Json(name = "amount") val amount: Float? = null
)
