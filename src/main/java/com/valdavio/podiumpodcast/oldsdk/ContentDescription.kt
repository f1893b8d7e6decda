/*
 * A parcelable description record kept for migration, with a title, an optional text and an image
 * source, parceled field by field in that order.
 */
package com.valdavio.podiumpodcast.oldsdk

import android.os.Parcel
import android.os.Parcelable

@Deprecated("Deprecated from old SDK, usage only for migration")
class ContentDescription(var title: String = "", var text: String? = "", var imgSrc: String = "") :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(text)
        parcel.writeString(imgSrc)
    }

    class Creator : Parcelable.Creator<ContentDescription> {
        override fun createFromParcel(parcel: Parcel): ContentDescription {
            // The !! on title and imgSrc holds because writeToParcel always writes those non-null
            // fields as strings, while text stays nullable.
            return ContentDescription(parcel.readString()!!, parcel.readString(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ContentDescription?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentDescription> = Creator()
    }
}
