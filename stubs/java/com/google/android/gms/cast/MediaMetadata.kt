// Stand-in for the Cast SDK's MediaMetadata (play-services-cast): what a cast receiver would show
// about the media. No cast device ever connects here, so nothing reads it but the caller.
package com.google.android.gms.cast

import com.google.android.gms.common.images.WebImage

class MediaMetadata(val mediaType: Int) {

    private val strings = HashMap<String, String?>()
    private val images = ArrayList<WebImage>()

    fun putString(key: String, value: String?) {
        strings[key] = value
    }

    fun addImage(image: WebImage) {
        images.add(image)
    }

    companion object {
        const val MEDIA_TYPE_MUSIC_TRACK = 3

        const val KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE"
        const val KEY_ALBUM_TITLE = "com.google.android.gms.cast.metadata.ALBUM_TITLE"
    }
}
