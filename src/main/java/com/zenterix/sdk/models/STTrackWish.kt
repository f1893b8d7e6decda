/*
 * Converts track wishes between the API DTO and the SDK model. The DTO is copied through Moshi
 * JSON, then the key and the linked track are set. fromTrack starts from id 0.
 */
package com.zenterix.sdk.models

import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STWishDTO

public class STTrackWish : STWish<STTrack>() {

    companion object {
        internal fun fromDTO(dto: STWishDTO): STTrackWish {
            val str = Serializer.moshi.adapter(STWishDTO::class.java).toJson(dto)
            val wish = Serializer.moshi.adapter(STTrackWish::class.java).fromJson(str)!!
            wish.key = dto.contentKey ?: ""
            // A null linkedElement throws here.
            wish.item = STTrack.fromDTO(dto.linkedElement!!)
            return wish
        }

        public fun fromTrack(track: STTrack): STTrackWish {
            val wish = STTrackWish()
            wish.id = 0
            wish.key = track.key
            wish.item = track
            return wish
        }
    }

    /**
     * The arguments are positional, so changing the STWishDTO field order breaks this mapping; the
     * two nulls leave those fields unset.
     */
    override fun toDTO(): STWishDTO {
        return STWishDTO(
            id,
            null,
            key,
            null,
            item?.toDTO(),
        )
    }

}
