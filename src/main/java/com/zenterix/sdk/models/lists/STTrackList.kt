/*
 * Builds a track list from a server DTO and refreshes or saves it through the STLists singleton.
 */
package com.zenterix.sdk.models.lists

import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STAppuserListDTO
import com.zenterix.sdk.features.STLists
import com.zenterix.sdk.http.STHttpCallback

class STTrackList : STGenericList<STTrackListItem>() {

    companion object {

        internal fun fromDTO(dto: STAppuserListDTO): STTrackList {
            // Copies the scalar fields by writing the DTO to JSON with Moshi and reading it back
            // as this type.
            val trackList = Serializer.moshi.adapter(STTrackList::class.java).fromJson(
                    Serializer.moshi.adapter(STAppuserListDTO::class.java)
                            .toJson(dto))
            // Items are rebuilt one by one. A null DTO item list gives an empty list, and an item
            // that is not a track item makes the cast throw.
            trackList?.listItems = arrayListOf<STTrackListItem>().apply {
                dto.listItems?.let {

                    for (itemDTO in it) {
                        val listItem = STGenericListItem.fromDTO(itemDTO)
                        this.add(listItem as STTrackListItem)
                    }
                }
            }

            return trackList!!
        }
    }

    fun pull(callback: STHttpCallback<STTrackList>) {
        // Throws if id is null. If STLists.instance is null, no request is made and the callback
        // is never called.
        STLists.instance?.getList(id!!, callback)
    }

    fun update(callback: STHttpCallback<STTrackList>) {
        STLists.instance?.update(this, callback)
    }
}
