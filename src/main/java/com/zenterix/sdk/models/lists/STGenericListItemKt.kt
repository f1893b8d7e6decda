/*
 * Converts an array of item DTOs to SDK items: the array is written as JSON, read back as a typed
 * List, and each entry is dispatched by STGenericListItem.fromDTO.
 */
@file:JvmName("STGenericListItemKt")

package com.zenterix.sdk.models.lists

import com.squareup.moshi.Types
import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STAppuserListItemDTO
import java.lang.reflect.Type

fun Array<STAppuserListItemDTO>.fromDTO(): List<STGenericListItem<*>> {
    val type: Type = Types.newParameterizedType(List::class.java, STAppuserListItemDTO::class.java)
    val json = Serializer.moshi.adapter(List::class.java).toJson(this.toList())
    return Serializer.moshi.adapter<List<STAppuserListItemDTO>>(type).fromJson(json)!!
        .map { STGenericListItem.fromDTO(it) }
}
