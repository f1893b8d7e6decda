/*
 * A parcelable audio record kept for migration, holding a VAST URL, an audio source and a
 * duration, which are written and read back in that same order.
 */
package com.valdavio.podiumpodcast.oldsdk

import android.os.Parcel
import android.os.Parcelable

@Deprecated("Deprecated from old SDK, usage only for migration")
class ContentAudio(var vastUrl: String? = "", var audioSrc: String? = "", var duration: Float = 0f) :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vastUrl)
        parcel.writeString(audioSrc)
        parcel.writeFloat(duration)
    }

    class Creator : Parcelable.Creator<ContentAudio> {
        /**
         * Reads the fields in the order writeToParcel wrote them; swapping the two string reads
         * would silently exchange vastUrl and audioSrc.
         */
        override fun createFromParcel(parcel: Parcel): ContentAudio {
            return ContentAudio(
                parcel.readString(),
                parcel.readString(),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<ContentAudio?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentAudio> = Creator()
    }
}
