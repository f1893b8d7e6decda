/*
 * Builds the payload for an audio playback event: the superclass map plus the episode, duration,
 * producer, series and season under fixed keys, and a constant player name.
 */
package com.valdavio.podiumpodcast.tracking

import android.content.Context
import java.util.HashMap

class ActionEvent(val episode: String, val duration: Int,
                  val author: String, val podcast: String,
                  val season: String, context: Context) : BaseEvent(context) {

    override fun getHashMap(): HashMap<String, Any> {
        val mHashMap = super.getHashMap()

        mHashMap["nordetor.contenidoMultimedia"] = episode
        mHashMap["nordetor.nombrePlayer"] = "Android Player v1.2.5"
        // Stored as an Int; Tracking supplies 0 when the track has no duration.
        mHashMap["nordetor.duracionTotalMultimedia"] = duration
        mHashMap["nordetor.productora"] = author
        mHashMap["nordetor.serie"] = podcast
        mHashMap["nordetor.temporada"] = season

        return mHashMap

    }
}
