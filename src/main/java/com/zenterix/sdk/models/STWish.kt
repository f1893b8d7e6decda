package com.zenterix.sdk.models

import com.zenterix.api.models.STWishDTO

/**
 * A wish of the user: a track or a content, by key.
 */
abstract class STWish<T> {
    var id: Int? = null
    var key: String = ""
    var item: T? = null

    abstract fun toDTO(): STWishDTO

    companion object {
        /** A wish with an element key is a track's, else a content's. */
        fun fromDTO(dto: STWishDTO): STWish<*> =
            if (!dto.elementKey.isNullOrEmpty()) STTrackWish.fromDTO(dto) else STContentWish.fromDTO(dto)
    }
}
