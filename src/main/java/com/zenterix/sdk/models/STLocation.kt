/*
 * Builds this chip placement and color model from the API location DTO by writing the DTO to JSON
 * with Moshi and reading it back, so fields match by JSON name.
 */
package com.zenterix.sdk.models

import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STLocationDTO
import java.io.IOException

data class STLocation(
    var key: String,
    var chipHorizontalMargin: Int? = null,
    var chipPosition: String? = null,
    var chipSize: String? = null,
    var chipVerticalMargin: Int? = null,
    var mainColor: String? = null
) {
    companion object {
        /**
         * fromJson may throw IOException on unreadable JSON, and a null result throws
         * NullPointerException through the !!.
         */
        @Throws(IOException::class)
        internal fun fromDTO(dto: STLocationDTO): STLocation {
            return Serializer.moshi.adapter(STLocation::class.java).fromJson(
                Serializer.moshi.adapter(STLocationDTO::class.java).toJson(dto)
            )!!
        }
    }
}
