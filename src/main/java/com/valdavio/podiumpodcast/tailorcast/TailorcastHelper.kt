/*
 * Converts Tailorcast playlist, podcast and item entities into the STContent, STContentLight and
 * STTrack models, copying the podcast metadata onto each one. The two isTailorCast checks tell
 * such content apart by a key that contains http.
 */
package com.valdavio.podiumpodcast.tailorcast

import com.nordetor.tailorcast.entity.TailorcastItem
import com.nordetor.tailorcast.entity.TailorcastPlaylist
import com.nordetor.tailorcast.entity.TailorcastPodcast
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STContentLight
import com.zenterix.sdk.models.STTrack

fun TailorcastPlaylist.toSTContent(): STContent {
    // Show metadata comes only from the first item, so a null or empty playlist throws here.
    val firstItem = playlist?.get(0)!!

    return STContent().also {
        it.key = firstItem.tailorcastPodcast.containedIn
        it.title = firstItem.tailorcastPodcast.name
        it.author = firstItem.tailorcastPodcast.company
        it.imgSrc = firstItem.tailorcastPodcast.podcastImage
        it.type = "podcast"
        it.descriptionText = firstItem.tailorcastPodcast.description

        it.elementList = playlist!!.map {it.toSTTrack()}

    }
}

fun TailorcastPodcast.toSTContentLight() = STContentLight(containedIn, podcastType, name).also {
    it.imgSrc = podcastImage
}

fun TailorcastItem.toSTTrack(): STTrack {
    return STTrack(guid, tailorcastPodcast.containedIn, title, tailorcastPodcast.name, contentType).also {
        it.imgSrc = tailorcastPodcast.podcastImage
        it.contentTitle = tailorcastPodcast.name
        it.descriptionText = description
        // The guid serves as both the track key and its audio source.
        it.audioSrc = guid
        // Divides by 1000 and truncates, so 90500 becomes 90.
        it.audioDuration = (duration/1000).toInt()
    }
}
fun STContent.isTailorCast() = key.indexOf("http") >= 0
fun STTrack.isTailorCast() = key.indexOf("http") >= 0
