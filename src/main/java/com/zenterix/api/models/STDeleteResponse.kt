package com.zenterix.api.models

import com.squareup.moshi.Json

/**
 * Meta information about a delete Request
 * @param deletedRows amount of deleted entities
 */
data class STDeleteResponse(
    @Json(name = "deletedRows")
    val deletedRows: Int? = null,
)
