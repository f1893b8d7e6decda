/*
 * A transaction whose item is an STContentLight, with conversions to and from STTransactionDTO and
 * a factory that builds one locally from a content summary.
 */
package com.zenterix.sdk.models

import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STTransactionDTO

class STContentTransaction : STTransaction<STContentLight>() {

    override fun toDTO(): STTransactionDTO? {
        // Sends only the item's key and a fixed string literal, so a null item gives a null key.
        return STTransactionDTO(this.item?.key, null, "lizzie_credit");
    }
    companion object {

        internal fun fromDTO(dto: STTransactionDTO) : STContentTransaction {
            val transaction = Serializer.moshi.adapter(STContentTransaction::class.java).fromJson(Serializer.moshi.adapter(STTransactionDTO::class.java).toJson(dto))!!
            // key and item are set explicitly after the round-trip, and a null linkedContent
            // throws on the !!.
            transaction.key = dto.contentKey ?: ""
            transaction.item = STContentLight.fromDTO(dto.linkedContent!!)

            return transaction

        }
        fun fromContent(content: STContentLight) : STContentTransaction {
            val transaction = STContentTransaction()
            transaction.id = 0
            transaction.key = content.key
            transaction.item = content

            return transaction;
        }
    }
}
