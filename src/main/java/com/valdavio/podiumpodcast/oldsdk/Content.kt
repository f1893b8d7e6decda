/*
 * A parcelable content record kept for migration, whose metadata fields default to empty, zero,
 * false or null. Equality and hashing both use only key, so two instances with the same key match
 * in sets and maps whatever their other fields hold. Derived properties read the availability
 * status and parse the publication date, and toString dumps the object as JSON through Gson. The
 * parcel round trip carries only a marker int, so a restored instance has default values.
 */
package com.valdavio.podiumpodcast.oldsdk

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@Deprecated("Deprecated from old SDK, usage only for migration")
open class Content : Parcelable {
    var key = ""
    var title = ""
    var type = ""
    var imgSrc = ""
    var portraitImgSrc = ""
    var landscapeImgSrc = ""
    var numberOfChapters = 0
    var overallDuration = 0
    var ownerEmail = ""
    var author = ""
    var advertiser = ""
    var copyright = ""
    var language = ""
    var websiteUrl = ""
    var categories = ""
    var diffusionMode = ""
    var recommendationEnabled = false
    var recommendationTitle = ""
    var trackListMode = ""
    var displaySponsoredContentLabel = false
    var poweredByLabel = ""
    var tracksKeys = arrayOf<String>()
    var authorBibliographicalNote: String? = ""
    var publicationDate: String? = ""
    var releaseDate: String? = ""
    var narrator: String? = ""
    var pdfUrl: String? = ""
    var isbn: String? = ""
    var ean: String? = ""
    var disponibilityStatus = ""
    open var explicitContent: Int = 0
    var ownerName: String? = null

    override fun equals(other: Any?): Boolean {
        return if (other is Content) {
            this.key.equals(other.key)
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    /**
     * This method checks whether the content is [forthcoming].
     *
     * @return true if the content is forthcoming.
     */
    val isForthcoming: Boolean
        get() = disponibilityStatus == "forthcoming"

    /**
     * This method returns the publicationDate as a date.
     *
     * @return publicationDate in Date format.
     */
    val publicationDateAsDate: Date
        get() {
            // A null, empty or unparseable publicationDate falls back to the current time rather
            // than throwing ParseException.
            return try {
                // A new formatter is built on each call, so SimpleDateFormat, which is not
                // thread-safe, is never shared.
                val originalFormat = SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    Locale.getDefault()
                )
                // The quoted 'Z' is matched as literal text and sets no zone, so GMT is set here:
                // a time of 10:00 in the string is read as 10:00 GMT rather than local time.
                originalFormat.timeZone = TimeZone.getTimeZone("GMT")
                originalFormat.parse(publicationDate ?: "")!!
            } catch (e: ParseException) {
                Date()
            }
        }

    override fun toString(): String {
        val gson = Gson()
        return gson.toJson(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<Content?> {
        override fun createFromParcel(parcel: Parcel): Content? {
            // Reads the int written by writeToParcel: 1 yields a new Content with default fields,
            // and 0 yields null.
            return if (parcel.readInt() != 0) {
                Content()
            } else {
                null
            }
        }

        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Content?> = Creator()
    }
}
