/*
 * Turns player and app events into Google Analytics hits and sends each one through the injected
 * Tracker as soon as it is registered. Each register method starts an EventBuilder with a
 * Category, the event's action and a label, then private helpers fill custom dimensions from
 * PublishInfo, SessionInfo and TailorcastPodcast. The helpers write separate dimension indexes
 * (publish 2-5, podcast 1 and 6-9, session 16-19), and the register methods add 10-15 and 20
 * themselves, so helper call order does not change the hit. Durations go out as hh:mm:ss strings
 * built by fromSecondsToString.
 */
package com.nordetor.tailorcast.data.repository.impl

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.nordetor.tailorcast.common.types.TailorcastPlaylistType
import com.nordetor.tailorcast.data.repository.AnalyticsRepository
import com.nordetor.tailorcast.entity.AdvertEvent
import com.nordetor.tailorcast.entity.ItemEvent
import com.nordetor.tailorcast.entity.PodcastEvent
import com.nordetor.tailorcast.entity.PublishInfo
import com.nordetor.tailorcast.entity.RecommendationEvent
import com.nordetor.tailorcast.entity.SessionInfo
import com.nordetor.tailorcast.entity.TailorcastPodcast

class AnalyticsRepositoryImpl(private val tracker: Tracker) : AnalyticsRepository {

    override fun registerItemEvent(
        event: ItemEvent,
        publishInfo: PublishInfo,
        sessionInfo: SessionInfo,
        playedTimeSeconds: Long
    ) {
        // The episode is identified in the label by its guid.
        val eventBuilder = HitBuilders.EventBuilder().setCategory(Category.EPISODE.toString())
            .setAction(event.action.toString()).setLabel(event.tailorcastItem.guid)

        // Optional value
        event.value?.let { eventBuilder.setValue(it) }

        // Extra dimensions
        eventBuilder.setCustomDimension(12, event.tailorcastItem.title)

        // Each tag is followed by a semicolon, so [news, tech] gives news;tech; and no tags give
        // an empty string.
        var tagsString = ""
        event.tailorcastItem.tags.forEach {
            tagsString += "$it;"
        }
        eventBuilder.setCustomDimension(13, tagsString)

        eventBuilder.setCustomDimension(14, event.tailorcastItem.contentType)
        eventBuilder.setCustomDimension(15, fromSecondsToString(event.tailorcastItem.duration))
        // Dimension 20 carries the played time passed in, while dimension 15 holds the item's full
        // duration.
        eventBuilder.setCustomDimension(20, fromSecondsToString(playedTimeSeconds))
        registerPublishInfo(eventBuilder, publishInfo)
        registerSessionInfo(eventBuilder, sessionInfo)
        registerPodcastInfo(eventBuilder, event.tailorcastItem.tailorcastPodcast)

        // Episodes are reported as PODCAST with dimension 11 left unset. Any other playlist type
        // is reported as PLAYLIST, with its type name in dimension 11.
        if (event.tailorcastItem.tailorcastPlaylistType == TailorcastPlaylistType.EPISODES)
            eventBuilder.setCustomDimension(10, TypePlaylist.PODCAST.toString())
        else {
            eventBuilder.setCustomDimension(10, TypePlaylist.PLAYLIST.toString())
            eventBuilder.setCustomDimension(11, event.tailorcastItem.tailorcastPlaylistType.toString())
        }

        // send is the only step that emits the hit; everything before it just fills the builder.
        tracker.send(eventBuilder.build())
    }

    override fun registerAdvertEvent(event: AdvertEvent, publishInfo: PublishInfo, sessionInfo: SessionInfo) {
        // Advert hits carry only publish and session dimensions, with the advert id as label.
        val eventBuilder = HitBuilders.EventBuilder().setCategory(Category.ADVERT.toString())
            .setAction(event.action.toString()).setLabel(event.advertId)

        registerPublishInfo(eventBuilder, publishInfo)
        registerSessionInfo(eventBuilder, sessionInfo)

        tracker.send(eventBuilder.build())
    }

    override fun registerPodcastEvent(event: PodcastEvent, publishInfo: PublishInfo, sessionInfo: SessionInfo) {
        // The label is the podcast's containedIn value.
        val eventBuilder = HitBuilders.EventBuilder().setCategory(Category.PODCAST.toString())
            .setAction(event.action.toString()).setLabel(event.tailorcastPodcast.containedIn)

        registerPodcastInfo(eventBuilder, event.tailorcastPodcast)
        registerPublishInfo(eventBuilder, publishInfo)
        registerSessionInfo(eventBuilder, sessionInfo)

        tracker.send(eventBuilder.build())
    }

    override fun registerRecommendationEvent(
        event: RecommendationEvent,
        publishInfo: PublishInfo,
        sessionInfo: SessionInfo
    ) {
        // Unlike item events, the value is set unconditionally here.
        val eventBuilder = HitBuilders.EventBuilder().setCategory(Category.RECOMMENDATION.toString())
            .setAction(event.action.toString()).setLabel(event.label).setValue(event.value)

        registerPublishInfo(eventBuilder, publishInfo)
        registerSessionInfo(eventBuilder, sessionInfo)
        // Recommendations always report PLAYLIST together with their playlist type.
        eventBuilder.setCustomDimension(10, TypePlaylist.PLAYLIST.toString())
        eventBuilder.setCustomDimension(11, event.tailorcastPlaylistType.toString())

        tracker.send(eventBuilder.build())
    }

    /**
     * Categories are joined the same way as item tags, each followed by a semicolon.
     */
    private fun registerPodcastInfo(eventBuilder: HitBuilders.EventBuilder, tailorcastPodcast: TailorcastPodcast) {
        var tagsString = ""
        tailorcastPodcast.categories.forEach {
            tagsString += "$it;"
        }
        eventBuilder
            .setCustomDimension(1, tailorcastPodcast.company)
            .setCustomDimension(6, tailorcastPodcast.name)
            .setCustomDimension(7, tagsString)
            .setCustomDimension(8, tailorcastPodcast.expiration)
            .setCustomDimension(9, tailorcastPodcast.podcastType)
    }

    private fun registerSessionInfo(eventBuilder: HitBuilders.EventBuilder, sessionInfo: SessionInfo) {
        eventBuilder
            .setCustomDimension(16, sessionInfo.screenName)
            .setCustomDimension(17, sessionInfo.screenType)
            .setCustomDimension(18, sessionInfo.sessionPlays.toString())
            .setCustomDimension(19, fromSecondsToString(sessionInfo.sessionTime))
    }

    private fun registerPublishInfo(eventBuilder: HitBuilders.EventBuilder, publishInfo: PublishInfo) {
        eventBuilder
            .setCustomDimension(2, publishInfo.publisher)
            .setCustomDimension(3, publishInfo.supportBrand)
            .setCustomDimension(4, publishInfo.channelName)
            .setCustomDimension(5, publishInfo.platform)
    }

    /**
     * Splits seconds into zero-padded fields. For example, 3725 gives 01:02:05, since 3725/3600 =
     * 1, 3725/60 % 60 = 2 and 3725 % 60 = 5.
     */
    private fun fromSecondsToString(seconds: Long): String {
        val hours: Long = seconds / 3600
        val minutes: Long = seconds / 60 % 60
        val sec: Long = seconds % 60
        return String.format("%02d:%02d:%02d", hours % 24, minutes, sec)
    }

    /**
     * The constant names become the event category through toString.
     */
    enum class Category {
        EPISODE,
        RECOMMENDATION,
        ADVERT,
        PODCAST
    }

    /**
     * Written to dimension 10: EPISODES lists report PODCAST and every other playlist type reports
     * PLAYLIST.
     */
    enum class TypePlaylist {
        PLAYLIST,
        PODCAST
    }
}
