/*
 * Builds a content list from its transfer object and hands item fetches and updates to STLists;
 * conversion copies matching fields through a JSON round trip, then rebuilds the items.
 */
package com.zenterix.sdk.models.lists

import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STAppuserListDTO
import com.zenterix.sdk.features.STLists
import com.zenterix.sdk.http.STHttpCallback

class STContentList : STGenericList<STContentListItem>() {

    companion object {
        internal fun fromDTO(dto: STAppuserListDTO): STContentList {
            // A DTO item with an element key becomes a track item, so the cast to
            // STContentListItem throws.
            return Serializer.moshi
                .adapter(STContentList::class.java)
                .fromJson(Serializer.moshi.adapter(STAppuserListDTO::class.java).toJson(dto))?.apply {
                    // Items are always replaced, with an empty list when the DTO has none
                    listItems = dto.listItems?.mapTo(ArrayList()) { itemDto ->
                        STGenericListItem.fromDTO(itemDto) as STContentListItem
                    } ?: ArrayList()
                }!!
        }
    }

    fun getItems (
        callback: STHttpCallback<STContentList>
    ) {
        // A null id throws; with no STLists instance the call is skipped.
        STLists.instance?.getList(id!!,callback)
    }


    fun update(
        callback: STHttpCallback<STContentList>
    ) {
        STLists.instance?.update(this, callback)
    }
}
