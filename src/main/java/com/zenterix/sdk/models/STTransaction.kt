package com.zenterix.sdk.models

import com.zenterix.api.models.STTransactionDTO

/**
 * A purchase of a track or a content, by key.
 */
abstract class STTransaction<T> {
    var id: Int? = null
    var key: String = ""
    var item: T? = null

    abstract fun toDTO(): STTransactionDTO?

    companion object {
        /** A transaction with an element key is a track's, else a content's. */
        fun fromDTO(dto: STTransactionDTO): STTransaction<*> =
            if (!dto.elementKey.isNullOrEmpty()) STTrackTransaction.fromDTO(dto) else STContentTransaction.fromDTO(dto)
    }
}
