/*
 * Converts track transactions between the API DTO and the SDK model. fromDTO round-trips the DTO
 * through Moshi JSON to fill the inherited fields, then sets the key and the linked track.
 * fromTrack builds a new transaction with id 0, and toDTO sends only the item key and a fixed
 * content type.
 */
package com.zenterix.sdk.models

import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STTransactionDTO

public class STTrackTransaction : STTransaction<STTrack>() {

    companion object {
        internal fun fromDTO(dto: STTransactionDTO): STTrackTransaction {
            val str = Serializer.moshi.adapter(STTransactionDTO::class.java).toJson(dto)
            val transaction = Serializer.moshi.adapter(STTrackTransaction::class.java).fromJson(str)!!
            transaction.key = dto.contentKey ?: ""
            // A null linkedElement throws here.
            transaction.item = STTrack.fromDTO(dto.linkedElement!!)
            return transaction
        }

        public fun fromTrack(track: STTrack): STTrackTransaction {
            val transaction = STTrackTransaction()
            transaction.id = 0
            transaction.key = track.key
            transaction.item = track
            return transaction
        }
    }

    /**
     * A null item gives a null contentKey.
     */
    override fun toDTO(): STTransactionDTO {
        return STTransactionDTO(
            contentKey = item?.key,
            contentType = "lizzie_credit",
        )
    }
}
