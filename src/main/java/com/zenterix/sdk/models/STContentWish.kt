/*
 * Wraps a STContentLight as a wish. fromContent builds one locally with id 0. fromDTO copies
 * shared fields through a Moshi JSON round trip, then sets key and item from contentKey and
 * linkedContent. toDTO sends back id, key and the converted item, and passes null for the other
 * two arguments.
 */
package com.zenterix.sdk.models

import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STWishDTO

class STContentWish: STWish<STContentLight>() {
    companion object {
        fun fromContent(content: STContentLight): STContentWish {
            return STContentWish().apply {
                id = 0
                key = content.key
                item = content
            }
        }

        internal fun fromDTO(dto: STWishDTO): STContentWish {
            return Serializer.moshi.adapter(STContentWish::class.java).fromJson(
                Serializer.moshi.adapter(STWishDTO::class.java).toJson(dto)
            )!!.apply {
                key = dto.contentKey ?: ""
                // A wish DTO without linkedContent throws NullPointerException here, rather than
                // yielding a wish with no item.
                item = STContentLight.fromDTO(dto.linkedContent!!)
            }
        }
    }

    override fun toDTO(): STWishDTO {
        return STWishDTO(
            id,
            key,
            null,
            item?.toDTO(),
            null
        )
    }
}
