package com.zenterix.sdk.models

import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STElementDTO
import com.zenterix.sdk.features.STPlayer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A track (an element of a content). Field names are STElementDTO's, so it converts to and from
 * the DTO through JSON; it is also the STTrack table's row.
 */
data class STTrack(
    val key: String,
    val contentKey: String,
    val title: String,
    var contentTitle: String?,
    val type: String,
    var audioDuration: Int? = null,
    var audioSrc: String? = null,
    val audioSrcWeight: Int? = null,
    val hdAudioSrc: String? = null,
    val hdAudioSrcWeight: Int? = null,
    val categories: String? = null,
    val chapter: Int? = null,
    val chapterPart: Int? = null,
    var descriptionText: String? = null,
    val elementNumber: Int? = null,
    val episode: Int? = null,
    val highlighted: Boolean? = null,
    var imgSrc: String? = null,
    val isNew: Boolean? = null,
    val publicationDate: String? = null,
    val season: Int? = null,
    val slug: String? = null,
    val subtitle: String? = null,
    val typeOfElement: String? = null,
    val websiteUrl: String? = null
) {
    /**
     * The publication date, or the epoch when the track has none (Tailorcast tracks) or it does
     * not parse.
     */
    val formattedPublicationDate: Date
        get() = publicationDate?.let { date ->
            DATE_FORMATS.firstNotNullOfOrNull { format ->
                runCatching { SimpleDateFormat(format, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(date) }.getOrNull()
            }
        } ?: Date(0)

    internal fun toDTO(): STElementDTO {
        return Serializer.moshi.adapter(STElementDTO::class.java).fromJson(Serializer.moshi.adapter(STTrack::class.java).toJson(this))!!
    }

    companion object {
        private val DATE_FORMATS = listOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd")

        fun fromDTO(dto: STElementDTO): STTrack {
            return Serializer.moshi.adapter(STTrack::class.java).fromJson(Serializer.moshi.adapter(STElementDTO::class.java).toJson(dto))!!
        }
    }
}

fun STTrack.getPreferredSrc(): String? {
    // HD is used only when a player exists and prefers HD. Otherwise audioSrc is returned.
    return if (STPlayer.instance?.configuration?.preferredAudioQuality == STAudioQualityEnum.HD) {
        hdAudioSrc ?: audioSrc
    } else {
        audioSrc
    }
}
