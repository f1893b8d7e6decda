/*
 * Declares analytics reporting for four event kinds: items, adverts, podcasts and recommendations.
 * Each call pairs the event with publish and session context, and item events also carry the
 * played time in seconds. Every method returns nothing, so reporting is fire-and-forget for
 * callers.
 */
package com.nordetor.tailorcast.data.repository

import com.nordetor.tailorcast.entity.AdvertEvent
import com.nordetor.tailorcast.entity.ItemEvent
import com.nordetor.tailorcast.entity.PodcastEvent
import com.nordetor.tailorcast.entity.PublishInfo
import com.nordetor.tailorcast.entity.RecommendationEvent
import com.nordetor.tailorcast.entity.SessionInfo

interface AnalyticsRepository {

    fun registerItemEvent(
        event: ItemEvent,
        publishInfo: PublishInfo,
        sessionInfo: SessionInfo,
        playedTimeSeconds: Long
    )

    fun registerAdvertEvent(
        event: AdvertEvent,
        publishInfo: PublishInfo,
        sessionInfo: SessionInfo
    )

    fun registerPodcastEvent(
        event: PodcastEvent,
        publishInfo: PublishInfo,
        sessionInfo: SessionInfo
    )

    fun registerRecommendationEvent(
        event: RecommendationEvent,
        publishInfo: PublishInfo,
        sessionInfo: SessionInfo
    )
}
