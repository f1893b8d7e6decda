/*
 * Holds one track's metadata from the old SDK in mutable fields, with nested audio and description
 * objects. It moves between Android components as a Parcelable: writeToParcel and the CREATOR must
 * handle the same fields in the same order, and the nested ContentAudio and ContentDescription
 * write and read themselves inline. getPublicationDate turns the stored text date into a Date, and
 * toString renders the object as JSON.
 */
package com.valdavio.podiumpodcast.oldsdk

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@Deprecated(message = "Deprecated from old SDK, usage only for migration")
data class ContentTrack (
    var key: String = "",
    var title: String = "",
    var contentTitle: String = "",
    var subtitle: String? = "",
    var episode: Int = 0,
    var season: Int? = 0,
    var typeOfElement: String = "",
    var publicationDate: String = "",
    var contentKey: String = "",
    var chapter: Int = 0,
    var chapterPart: Int = 0,
    var downloadProgress: Float = 0f,
    var audio: ContentAudio = ContentAudio(),
    var description: ContentDescription = ContentDescription(),
    var selected: Boolean = false
) : Parcelable {

    /**
     * Serializes the fields, including the nested audio and description, to JSON with a new Gson
     * instance on each call.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }

    /**
     * Tries each pattern in list order and returns the first successful parse; for example
     * "2021-03-04T10:15" matches the first pattern and yields 10:15 GMT on that day.
     */
    fun getPublicationDate(): Date {
        val supportedFormats = listOf(
            "yyyy-MM-dd'T'HH:mm",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSS",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSS"
        )
        supportedFormats.forEach { dateFormat ->
            try {
                val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
                // The zone is set to GMT because none of the patterns contain a zone field, so the
                // result does not depend on the device's time zone.
                sdf.timeZone = TimeZone.getTimeZone("GMT")
                // A failed parse throws ParseException, and the catch below moves on to the next
                // pattern.
                return sdf.parse(publicationDate)!!
            } catch (e: Exception) {
                // Not this format, try the next one
            }
        }
        // When no pattern matches, including for an empty publicationDate, the current time is
        // returned instead of null.
        return Date()
    }

    /**
     * createFromParcel reads these values back by position, so adding or reordering a field here
     * needs the same change there, or every later value lands in the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(title)
        parcel.writeString(contentTitle)
        parcel.writeString(subtitle)
        parcel.writeInt(episode)
        // A nullable Int has no parcel form of its own, so a 1 or 0 marker comes first; a null
        // season writes only the 0.
        season?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(typeOfElement)
        parcel.writeString(publicationDate)
        parcel.writeString(contentKey)
        parcel.writeInt(chapter)
        parcel.writeInt(chapterPart)
        parcel.writeFloat(downloadProgress)
        audio.writeToParcel(parcel, 0)
        description.writeToParcel(parcel, 0)
        parcel.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentTrack) return false

        if (key != other.key) return false
        if (title != other.title) return false
        if (contentTitle != other.contentTitle) return false
        if (subtitle != other.subtitle) return false
        if (episode != other.episode) return false
        if (season != other.season) return false
        if (typeOfElement != other.typeOfElement) return false
        if (publicationDate != other.publicationDate) return false
        if (contentKey != other.contentKey) return false
        if (chapter != other.chapter) return false
        if (chapterPart != other.chapterPart) return false
        // compareTo makes two NaN progress values equal, which matches Float.hashCode below.
        if (downloadProgress.compareTo(other.downloadProgress) != 0) return false
        if (audio != other.audio) return false
        if (description != other.description) return false
        if (selected != other.selected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + contentTitle.hashCode()
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + episode
        result = 31 * result + (season?.hashCode() ?: 0)
        result = 31 * result + typeOfElement.hashCode()
        result = 31 * result + publicationDate.hashCode()
        result = 31 * result + contentKey.hashCode()
        result = 31 * result + chapter
        result = 31 * result + chapterPart
        result = 31 * result + downloadProgress.hashCode()
        result = 31 * result + audio.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + (if (selected) 1 else 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<ContentTrack> {
        override fun createFromParcel(parcel: Parcel): ContentTrack {
            // Arguments follow the write order; non-null fields are read with !!, so a parcel
            // holding null for one of them throws NullPointerException.
            return ContentTrack(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat(),
                ContentAudio.CREATOR.createFromParcel(parcel),
                ContentDescription.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ContentTrack?> {
            return arrayOfNulls(size)
        }
    }
}
