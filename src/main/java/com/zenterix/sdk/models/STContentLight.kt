/*
 * Holds a compact summary of one content item. It is built by STContent.toContentLight or from a
 * DTO through a Moshi JSON round-trip, and toDTO converts it back. Unlike STContent, it writes
 * each field to the Parcel separately, so writeToParcel and Creator.createFromParcel must keep the
 * same order and the same null encoding. A new property has to be added at matching positions in
 * both.
 */
package com.zenterix.sdk.models

import android.os.Parcel
import android.os.Parcelable
import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STContentLightDTO
import com.zenterix.api.models.STContentTypeEnumDTO
import java.io.IOException

data class STContentLight (var key: String, var type: String, var title: String, var author: String? = null, var ean: String? = null, var imgSrc: String? = null, var landscapeImgSrc: String? = null, var slug: String? = null, var narrator: String? = null, var overallDuration: Int? = null, var portraitImgSrc: String? = null, var publicationDate: String? = null) :
    Parcelable {

    internal fun toDTO(): STContentLightDTO {
        // valueOf throws IllegalArgumentException unless type exactly matches an
        // STContentTypeEnumDTO constant name. The arguments are positional, so their order must
        // match the DTO constructor, not this class's.
        return STContentLightDTO(key, STContentTypeEnumDTO.valueOf(type), title, ean, imgSrc, portraitImgSrc, landscapeImgSrc, "", slug, narrator, author, publicationDate, overallDuration);
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString also stores null, so the nullable strings need no flag; only the Int below
        // does.
        parcel.writeString(key)
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(author)
        parcel.writeString(ean)
        parcel.writeString(imgSrc)
        parcel.writeString(landscapeImgSrc)
        parcel.writeString(slug)
        parcel.writeString(narrator)
        // A presence flag precedes the value so that null survives the round-trip.
        val overallDuration = overallDuration
        if (overallDuration != null) {
            parcel.writeInt(1)
            parcel.writeInt(overallDuration)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(portraitImgSrc)
        parcel.writeString(publicationDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<STContentLight> {
        override fun createFromParcel(parcel: Parcel): STContentLight {
            // Reads in the same order as writeToParcel. The first three use !! because key, type
            // and title are non-null. For the duration, a flag of 0 gives null, and a flag of 1
            // followed by 90 gives 90.
            return STContentLight(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<STContentLight?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<STContentLight> = Creator()

        @Throws(IOException::class)
        internal fun fromDTO(dto: STContentLightDTO): STContentLight {
            return Serializer.moshi.adapter(STContentLight::class.java).fromJson(Serializer.moshi.adapter(STContentLightDTO::class.java).toJson(dto))!!
        }
    }

}
