/*
 * Holds the full metadata of one content item as mutable properties, most of them nullable.
 * Instances come from a DTO through a Moshi JSON round-trip. They cross Android component
 * boundaries as one JSON string inside a Parcel, and toContentLight narrows them to an
 * STContentLight summary. The same STContent adapter both writes and reads the parcel, so every
 * property must stay JSON-serializable in both directions.
 */
package com.zenterix.sdk.models

import android.os.Parcel
import android.os.Parcelable
import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STContentDTO

class STContent() : Parcelable {
    /**
     * These three are non-null and start empty; they go straight into STContentLight's non-null
     * key, type and title parameters.
     */
    var key: String = ""
    var title: String = ""
    var type: String = ""

    var slug: String? = null
    var overallDuration: Int? = null
    var author: String? = null
    var authorBibliographicalNote: String? = null
    var categories: String? = null
    var complete: Boolean? = null
    var copyright: String? = null
    var descriptionText: String? = null
    var diffusionMode: String? = null
    var disponibilityStatus: String? = null
    var ean: String? = null
    var imgSrc: String? = null
    var imprintName: String? = null
    var isExplicitContent: Boolean? = null
    var language: String? = null
    var mediaType: String? = null
    var narrator: String? = null
    var numberOfChapters: Int? = null
    var onixXmlUrl: String? = null
    var ownerEmail: String? = null
    var ownerName: String? = null
    var pdfUrl: String? = null
    var publicationDate: String? = null
    var publishingHouse: String? = null
    var rssFeedUrl: String? = null

    var elementList: List<STTrack>? = null
    var landscapeImgSrc: String? = null
    var portraitImgSrc: String? = null
    var vastUrl: String? = null
    var websiteUrl: String? = null


    fun toContentLight(): STContentLight {
        // The arguments are positional and follow STContentLight's constructor order, so
        // overallDuration sits between narrator and portraitImgSrc; elementList, categories, the
        // URLs and the other properties are dropped.
        return STContentLight(key, type, title, author, ean, imgSrc, landscapeImgSrc, slug, narrator, overallDuration, portraitImgSrc, publicationDate)
    }

    // A presence marker, then every field as the JSON that createFromParcel reads back.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeString(Serializer.moshi.adapter(STContent::class.java).toJson(this))
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<STContent> {
        /**
         * A non-zero marker with no string after it throws, because of the !! on readString.
         */
        override fun createFromParcel(parcel: Parcel): STContent? {
            // A non-zero marker yields the instance read from the JSON that follows, and zero
            // yields null.
            return if (parcel.readInt() != 0) Serializer.moshi.adapter(STContent::class.java).fromJson(parcel.readString()!!) else null
        }

        override fun newArray(size: Int): Array<STContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<STContent> = Creator()

        // Converts through a JSON round-trip with the shared Moshi instance.
        internal fun fromDTO(dto: STContentDTO) : STContent {
            return Serializer.moshi.adapter(STContent::class.java).fromJson(Serializer.moshi.adapter(STContentDTO::class.java).toJson(dto))!!
        }
    }

}
