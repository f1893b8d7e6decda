/*
 * Models a catalog section with display details and optional linked contents or tracks, built from
 * the API's section DTO.
 */
package com.zenterix.sdk.models

import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STSectionDTO

data class STSection (
    var id: Int,
    var name: String,
    var type: String,
    var highlighted: Boolean? = null,
    var imgSrc: String? = null,
    var landscapeImgSrc: String? = null,
    var linkedContentType: String? = null,
    var linkedContents: List<STContentLight>? = null,
    var linkedElements: List<STTrack>? = null,
    var numberOfContents: Int? = null,
    var order: Int? = null,
    var searchable: Boolean? = null,
    var grouped: Boolean = false
) {
    companion object {
        internal fun fromDTO(dto: STSectionDTO): STSection {
            // Writes the DTO to JSON with Moshi and parses it as STSection, so fields carry over
            // by matching JSON name; a null parse throws NullPointerException.
            return Serializer.moshi.adapter(STSection::class.java).fromJson(
                Serializer.moshi.adapter(STSectionDTO::class.java).toJson(dto)
            )!!
        }
    }
}
