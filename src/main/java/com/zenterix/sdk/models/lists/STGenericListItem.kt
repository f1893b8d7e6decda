/*
 * Maps list item DTOs to typed SDK items and back. Reading picks the track or content subclass,
 * copies shared fields by writing the DTO as JSON and parsing it as that subclass, then fills key
 * and item from the linked DTO. Writing reverses this: the subclass picks which key field is set,
 * and the runtime type of item picks which linked DTO is built.
 */
package com.zenterix.sdk.models.lists

import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STAppuserListItemDTO
import com.zenterix.api.models.STContentLightDTO
import com.zenterix.api.models.STElementDTO
import com.zenterix.sdk.models.STContentLight
import com.zenterix.sdk.models.STTrack

open class STGenericListItem<T>(
    var id: Int? = null,
    var key: String? = null,
    open var item: T? = null,
    var order: Int? = null,
    var value: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null
) {
    companion object {
        // An element key marks a track item, otherwise the item is a content item
        internal fun fromDTO(dto: STAppuserListItemDTO): STGenericListItem<*> {
            return if (!dto.elementKey.isNullOrEmpty()) {
                Serializer.moshi.adapter(STTrackListItem::class.java).fromJson(
                    Serializer.moshi.adapter(STAppuserListItemDTO::class.java).toJson(
                        dto
                    )
                )!!.apply {
                    key = dto.elementKey
                    // linkedElement must be present here, as linkedContent must be in the content
                    // branch; a null one throws NullPointerException.
                    item = STTrack.fromDTO(dto.linkedElement!!)
                }
            } else {
                Serializer.moshi.adapter(STContentListItem::class.java).fromJson(
                    Serializer.moshi.adapter(STAppuserListItemDTO::class.java).toJson(
                        dto
                    )
                )!!.apply {
                    key = dto.contentKey
                    item = STContentLight.fromDTO(dto.linkedContent!!)
                }
            }
        }

        // Deserializes the DTO straight into the requested type
        internal inline fun <reified T : Any> fromDTO(dto: STAppuserListItemDTO): T {
            return Serializer.moshi.adapter(T::class.java).fromJson(
                Serializer.moshi.adapter(STAppuserListItemDTO::class.java).toJson(
                    dto
                )
            )!!
        }
    }

    internal fun toDTO() : STAppuserListItemDTO {
        var contentKey: String? = null
        var elementKey: String? = null
        var linkedContent: STContentLightDTO? = null
        var linkedElement: STElementDTO? = null
        // A track item with key "k1" yields elementKey "k1" and contentKey null; a plain
        // STGenericListItem sets neither.
        when (this) {
            is STTrackListItem -> elementKey = key
            is STContentListItem -> contentKey = key
        }
        // An item of any other type leaves both linked DTOs null.
        when(item) {
            is STContentLight -> linkedContent = (item as STContentLight).toDTO()
            is STTrack -> linkedElement = (item as STTrack).toDTO()
        }
        // Arguments are positional, so their order must match the DTO constructor.
        return STAppuserListItemDTO(id, contentKey, elementKey, linkedContent, linkedElement, order, value, createdAt, updatedAt)
    }
}
