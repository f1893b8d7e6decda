/*
 * Converts list DTOs to SDK lists via a JSON round trip into a typed List, each entry becoming a
 * content or track list by its linked content type.
 */
@file:JvmName("STGenericListKt")

package com.zenterix.sdk.models.lists

import com.squareup.moshi.Types
import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STAppuserListDTO
import java.lang.reflect.Type

fun Array<STAppuserListDTO>.fromDTO(): List<STGenericList<*>> {
    val type: Type = Types.newParameterizedType(List::class.java, STAppuserListDTO::class.java)
    val json = Serializer.moshi.adapter(List::class.java).toJson(this.toList())
    return Serializer.moshi.adapter<List<STAppuserListDTO>>(type).fromJson(json)!!
        .map { STGenericList.fromDTO(it) }
}
