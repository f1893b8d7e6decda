/*
 * Holds the SDK session that serves playlists, recommendation lists, podcast items and adverts,
 * and forwards playback, advert and podcast events to analytics and event repositories. The
 * companion's initConfig first fetches channel info asynchronously. Only when that call succeeds
 * does it build a service, fill it from the config and the response, store it as the shared
 * instance and hand it to the callback; getInstance then returns it. Every public operation runs
 * through checkPermissions before doing any work. The instance keeps mutable session state (two
 * recalculation counters, a play counter and a start time) that the playlist and event methods
 * read and update.
 */
package com.nordetor.tailorcast

import android.content.Context

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.nordetor.tailorcast.common.exception.ExceptionMessages
import com.nordetor.tailorcast.common.exception.TailorcastErrorCode
import com.nordetor.tailorcast.common.exception.TailorcastException
import com.nordetor.tailorcast.common.types.NotificationEventType
import com.nordetor.tailorcast.common.types.TailorcastPlaylistType
import com.nordetor.tailorcast.common.types.TailorcastQuartileType
import com.nordetor.tailorcast.data.ws.response.ChannelInfoResponse
import com.nordetor.tailorcast.entity.AdServerInfo
import com.nordetor.tailorcast.entity.AdvertEvent
import com.nordetor.tailorcast.entity.ItemEvent
import com.nordetor.tailorcast.entity.PodcastEvent
import com.nordetor.tailorcast.entity.PublishInfo
import com.nordetor.tailorcast.entity.RecommendationEvent
import com.nordetor.tailorcast.entity.SessionInfo
import com.nordetor.tailorcast.entity.TailorcastConfig
import com.nordetor.tailorcast.entity.TailorcastItem
import com.nordetor.tailorcast.entity.TailorcastPlaylist
import com.nordetor.tailorcast.entity.TailorcastPodcast
import com.nordetor.tailorcast.factory.RepositoryFactory

/**
 * The private constructor means instances are created only inside initConfig's success path, which
 * assigns every lateinit field before the object is published.
 */
class TailorcastService private constructor() : Tailorcast {

    /**
     * These lateinit fields are all assigned in initConfig before the instance becomes reachable,
     * so the methods read them without initialization checks.
     */
    private lateinit var channelId: String
    private lateinit var stationId: String
    private lateinit var adServerVersion: String
    private lateinit var userId: String
    /**
     * contentPermission and analyticsPermission gate every operation in checkPermissions.
     * adPermission, gdprApplies and gdprConsent never block anything here and are only forwarded
     * inside AdServerInfo by getAdvert.
     */
    private var contentPermission: Boolean = false
    private var adPermission: Boolean = false
    private var gdprApplies: Boolean = false
    private var analyticsPermission: Boolean = false
    private lateinit var gdprConsent: String
    private lateinit var publishInfo: PublishInfo
    private lateinit var analyticsTracker: Tracker
    /**
     * Counts consecutive recalculate requests for the morning playlist. Any morning request
     * without recalculate resets it to 0.
     */
    private var morningRecalculations = 0
    /**
     * Same role as morningRecalculations for the afternoon playlist. The two counters are
     * independent, so recalculating one never affects the other.
     */
    private var afternoonRecalculations = 0
    /**
     * Incremented only by itemPlayed; every other event reports the current value without changing
     * it.
     */
    private var sessionPlays = 0
    /**
     * Epoch milliseconds captured at initialization; getSessionTime measures elapsed seconds from
     * it.
     */
    private var sessionStartTime: Long= 0L

    companion object {
        /**
         * Typed as the Tailorcast interface. Each successful initConfig replaces it, so a later
         * call swaps in a new service with fresh counters and a new session start.
         */
        private lateinit var instance: Tailorcast

        /**
         * Nothing is built or assigned unless the channel info request succeeds. On error the
         * repository's exception goes straight to the caller's callback, and any previously
         * published instance stays in place.
         */
        fun initConfig(
            context: Context, config: TailorcastConfig, tailorcastCallback: TailorcastCallbackInit
        ) {
            RepositoryFactory.getChannelInfoRepository().getChannelInfo(
                config.channelId,
                object : TailorcastCallback<ChannelInfoResponse> {
                    override fun onResponse(response: ChannelInfoResponse) {
                        // The service is built only after the response arrives because stationId,
                        // adServerVersion and the channel name come from the server rather than
                        // the config.
                        val service = TailorcastService()
                        service.channelId = config.channelId
                        service.stationId = response.adServerStationId
                        service.adServerVersion = response.adServerVersion
                        service.userId = config.userId
                        service.contentPermission = config.contentPermission
                        service.adPermission = config.adPermission
                        service.gdprApplies = config.gdprApplies
                        service.analyticsPermission = config.analyticsPermission
                        service.gdprConsent = config.gdprConsent
                        // Combines three config values with the channel name from the response.
                        // The result is attached to every analytics event the service sends.
                        service.publishInfo = PublishInfo(
                            config.publisher, config.supportBrand, response.channelName, config.platform
                        )
                        // A freshly constructed service already starts at 0, so these assignments
                        // only restate the starting counter values.
                        service.morningRecalculations = 0
                        service.afternoonRecalculations = 0
                        // The tracker is created from the caller's context and is passed to the
                        // analytics repository for every event.
                        service.analyticsTracker =
                            GoogleAnalytics.getInstance(context).newTracker("UA-00000000-0")
                        // Session time is counted from this moment, not from construction or from
                        // the first playback.
                        service.sessionStartTime = System.currentTimeMillis()
                        // Publishing the instance before invoking onSuccess lets code inside the
                        // callback call getInstance without getting the NOT_INIT error.
                        instance = service

                        tailorcastCallback.onSuccess(instance)
                    }

                    override fun onError(e: TailorcastException) {
                        tailorcastCallback.onError(e)
                    }
                }
            )
        }

        /**
         * Throws TailorcastException with NOT_INIT until initConfig has succeeded at least once.
         * After that it returns the most recently published service.
         */
        fun getInstance(): Tailorcast {
            if (!::instance.isInitialized) {
                throw TailorcastException(
                    TailorcastErrorCode.NOT_INIT, ExceptionMessages.init_message
                )
            }
            return instance
        }
    }

    /**
     * Content permission is checked first, so when both permissions are missing the reported error
     * is CONTENT_PERMISSION_DENIED. The event methods pass a null callback, so a denied event is
     * dropped without any signal. The task runs synchronously on the caller's thread.
     */
    private fun checkPermissions(tailorcastCallback: TailorcastCallback<*>?, task: () -> Unit) {
        if (!contentPermission) {
            tailorcastCallback?.onError(
                TailorcastException(
                    TailorcastErrorCode.CONTENT_PERMISSION_DENIED,
                    ExceptionMessages.content_permission_message
                )
            )
        } else if (!analyticsPermission) {
            tailorcastCallback?.onError(
                TailorcastException(
                    TailorcastErrorCode.ANALYTICS_PERMISSION_DENIED,
                    ExceptionMessages.analytics_permission_message
                )
            )
        } else {
            task.invoke()
        }
    }

    /**
     * The playlist type follows the counter. With recalculate false the counter becomes 0 and
     * MORNING is requested. Successive recalculate calls give counter 1 and RECALCULATE, then
     * counter 2 and TRAILERS. Counter 3 sends no request and returns NO_RECOMMENDATIONS, and
     * further recalculate calls keep failing until a plain call resets the counter.
     */
    override fun getMorningPlaylist(
        context: Context,
        tailorcastCallback: TailorcastCallback<TailorcastPlaylist>,
        screenName: String,
        screenType: String,
        recalculate: Boolean
    ) {
        checkPermissions(tailorcastCallback) {
            var type = TailorcastPlaylistType.MORNING
            if (recalculate) {
                morningRecalculations++
                type = if (morningRecalculations == 1) {
                    TailorcastPlaylistType.RECALCULATE
                } else {
                    TailorcastPlaylistType.TRAILERS
                }
                // The analytics event is recorded on every recalculate, including the ones that
                // end in NO_RECOMMENDATIONS. It is always tagged MORNING and carries the new
                // counter value, whatever type is then requested.
                RepositoryFactory.getAnalyticsRepository(
                    analyticsTracker
                ).registerRecommendationEvent(
                    RecommendationEvent(
                        RecommendationEvent.Action.RECALCULATE_THREAD, TailorcastPlaylistType.MORNING, morningRecalculations.toLong()
                    ), publishInfo, SessionInfo(getSessionTime(), sessionPlays, screenName, screenType)
                )
            } else {
                // A normal request starts the recalculation cycle over, so the next recalculate is
                // treated as the first again.
                morningRecalculations = 0
            }
            // The limit is checked after the increment, so only counter values 0, 1 and 2 reach
            // the repository.
            if (morningRecalculations < 3) {
                RepositoryFactory.getPlaylistRepository()
                    .getPlaylist(userId, channelId, type, tailorcastCallback)
            } else {
                tailorcastCallback.onError(
                    TailorcastException(
                        TailorcastErrorCode.NO_RECOMMENDATIONS,
                        ExceptionMessages.no_recommendation_message
                    )
                )
            }
        }
    }

    /**
     * Mirrors getMorningPlaylist step for step, but uses the afternoon counter, the AFTERNOON type
     * and an AFTERNOON-tagged recalculation event.
     */
    override fun getAfternoonPlaylist(
        context: Context,
        tailorcastCallback: TailorcastCallback<TailorcastPlaylist>,
        screenName: String,
        screenType: String,
        recalculate: Boolean
    ) {
        checkPermissions(tailorcastCallback) {
            var type = TailorcastPlaylistType.AFTERNOON
            if (recalculate) {
                afternoonRecalculations++
                type = if (afternoonRecalculations == 1) {
                    TailorcastPlaylistType.RECALCULATE
                } else {
                    TailorcastPlaylistType.TRAILERS
                }
                RepositoryFactory.getAnalyticsRepository(
                    analyticsTracker
                ).registerRecommendationEvent(
                    RecommendationEvent(
                        RecommendationEvent.Action.RECALCULATE_THREAD, TailorcastPlaylistType.AFTERNOON, afternoonRecalculations.toLong()
                    ), publishInfo, SessionInfo(getSessionTime(), sessionPlays, screenName, screenType)
                )
            } else {
                afternoonRecalculations = 0
            }
            if (afternoonRecalculations < 3) {
                RepositoryFactory.getPlaylistRepository()
                    .getPlaylist(userId, channelId, type, tailorcastCallback)
            } else {
                tailorcastCallback.onError(
                    TailorcastException(
                        TailorcastErrorCode.NO_RECOMMENDATIONS,
                        ExceptionMessages.no_recommendation_message
                    )
                )
            }
        }
    }

    /**
     * The callback goes straight to the repository, which delivers the list or the error. This
     * method only adds the permission gate.
     */
    override fun getRecommendationsList(
        context: Context,
        tailorcastCallback: TailorcastCallback<List<TailorcastPodcast>>
    ) {
        checkPermissions(tailorcastCallback) {
            RepositoryFactory.getPlaylistRepository()
                .getPodcastList(userId, channelId, tailorcastCallback)
        }
    }

    /**
     * Fetches the items of one podcast identified by guid. It uses no session state beyond the
     * permission flags.
     */
    override fun getPodcastPlaylist(
        tailorcastCallback: TailorcastCallback<TailorcastPlaylist>,
        guid: String
    ) {
        checkPermissions(tailorcastCallback) {
            RepositoryFactory.getPlaylistRepository()
                .getPodcastItems(guid, tailorcastCallback)
        }
    }

    /**
     * Bundles the server-provided version and station with the consent flags and user id, so the
     * ad repository gets everything it needs in one AdServerInfo. A false adPermission does not
     * stop the request here.
     */
    override fun getAdvert(
        tailorcastItem: TailorcastItem,
        tailorcastCallback: TailorcastCallback<String>
    ) {
        checkPermissions(tailorcastCallback) {
            RepositoryFactory.getAdRepository().requestAdvert(
                tailorcastItem,
                AdServerInfo(
                    adServerVersion,
                    adPermission,
                    gdprApplies,
                    gdprConsent,
                    userId,
                    stationId
                ),
                tailorcastCallback
            )
        }
    }

    /**
     * The only event that increments sessionPlays, and it does so before building SessionInfo, so
     * the first play of a session reports 1. Besides the analytics event it registers a play
     * notification for the user.
     */
    override fun itemPlayed(context: Context, tailorcastItem: TailorcastItem, screenName: String, screenType: String, playedTimeSeconds: Long) {
        checkPermissions(null) {
            sessionPlays++
            RepositoryFactory.getAnalyticsRepository(analyticsTracker)
                .registerItemEvent(
                    ItemEvent(ItemEvent.Action.PLAY, tailorcastItem),
                    publishInfo,
                    SessionInfo(getSessionTime(), sessionPlays, screenName, screenType), playedTimeSeconds
                )
            RepositoryFactory.getEventRepository()
                .registerEvent(userId, NotificationEventType.play, tailorcastItem)
        }
    }

    /**
     * Like itemPlayed, it also sends a notification event, but it leaves sessionPlays unchanged.
     */
    override fun itemSkipped(tailorcastItem: TailorcastItem, screenName: String, screenType: String, playedTimeSeconds: Long) {
        checkPermissions(null) {
            RepositoryFactory.getAnalyticsRepository(analyticsTracker)
                .registerItemEvent(
                    ItemEvent(ItemEvent.Action.SKIP, tailorcastItem),
                    publishInfo,
                    SessionInfo(getSessionTime(), sessionPlays, screenName, screenType), playedTimeSeconds
                )
            RepositoryFactory.getEventRepository()
                .registerEvent(userId, NotificationEventType.skip, tailorcastItem)
        }
    }

    /**
     * Records the like in analytics and also registers a like notification event for the user.
     */
    override fun itemLiked(tailorcastItem: TailorcastItem, screenName: String, screenType: String, playedTimeSeconds: Long) {
        checkPermissions(null) {
            RepositoryFactory.getAnalyticsRepository(analyticsTracker)
                .registerItemEvent(
                    ItemEvent(ItemEvent.Action.LIKE, tailorcastItem),
                    publishInfo,
                    SessionInfo(getSessionTime(), sessionPlays, screenName, screenType), playedTimeSeconds
                )
            RepositoryFactory.getEventRepository()
                .registerEvent(userId, NotificationEventType.like, tailorcastItem)
        }
    }

    /**
     * Analytics only; unlike like and skip, no notification event is registered.
     */
    override fun itemDontLiked(tailorcastItem: TailorcastItem, screenName: String, screenType: String, playedTimeSeconds: Long) {
        checkPermissions(null) {
            RepositoryFactory.getAnalyticsRepository(analyticsTracker)
                .registerItemEvent(
                    ItemEvent(ItemEvent.Action.DONT_LIKE, tailorcastItem),
                    publishInfo,
                    SessionInfo(getSessionTime(), sessionPlays, screenName, screenType), playedTimeSeconds
                )
        }
    }

    /**
     * Reports a played time of 0 because the item has only just begun.
     */
    override fun itemStarted(tailorcastItem: TailorcastItem, screenName: String, screenType: String) {
        checkPermissions(null)  {
            RepositoryFactory.getAnalyticsRepository(analyticsTracker)
                .registerItemEvent(
                    ItemEvent(ItemEvent.Action.START, tailorcastItem),
                    publishInfo,
                    SessionInfo(getSessionTime(), sessionPlays, screenName, screenType), 0L
                )
        }
    }

    /**
     * The quartile's getValue() result is passed as the extra ItemEvent argument, which
     * distinguishes the progress milestones within one item.
     */
    override fun itemPercentage(tailorcastItem: TailorcastItem, tailorcastQuartile: TailorcastQuartileType, screenName: String, screenType: String, playedTimeSeconds: Long) {
        checkPermissions(null)  {
            RepositoryFactory.getAnalyticsRepository(analyticsTracker)
                .registerItemEvent(
                    ItemEvent(ItemEvent.Action.PERCENTAGE, tailorcastItem, tailorcastQuartile.getValue()),
                    publishInfo,
                    SessionInfo(getSessionTime(), sessionPlays, screenName, screenType), playedTimeSeconds
                )
        }
    }


    /**
     * Analytics-only item event that carries the caller's played time.
     */
    override fun itemPaused(tailorcastItem: TailorcastItem, screenName: String, screenType: String, playedTimeSeconds: Long) {
        checkPermissions(null) {
            RepositoryFactory.getAnalyticsRepository(analyticsTracker)
                .registerItemEvent(
                    ItemEvent(ItemEvent.Action.PAUSE, tailorcastItem),
                    publishInfo,
                    SessionInfo(getSessionTime(), sessionPlays, screenName, screenType), playedTimeSeconds
                )
        }
    }

    /**
     * Analytics-only item event with the SHARE action.
     */
    override fun itemShare(tailorcastItem: TailorcastItem, screenName: String, screenType: String, playedTimeSeconds: Long) {
        checkPermissions(null) {
            RepositoryFactory.getAnalyticsRepository(analyticsTracker)
                .registerItemEvent(
                    ItemEvent(ItemEvent.Action.SHARE, tailorcastItem),
                    publishInfo,
                    SessionInfo(getSessionTime(), sessionPlays, screenName, screenType), playedTimeSeconds
                )
        }
    }

    /**
     * Analytics-only item event with the DOWNLOAD action.
     */
    override fun itemDownload(tailorcastItem: TailorcastItem, screenName: String, screenType: String, playedTimeSeconds: Long) {
        checkPermissions(null) {
            RepositoryFactory.getAnalyticsRepository(analyticsTracker)
                .registerItemEvent(
                    ItemEvent(ItemEvent.Action.DOWNLOAD, tailorcastItem),
                    publishInfo,
                    SessionInfo(getSessionTime(), sessionPlays, screenName, screenType), playedTimeSeconds
                )
        }
    }

    /**
     * Analytics-only item event with the ADD_TO_PLAYLIST action.
     */
    override fun itemToPlaylist(tailorcastItem: TailorcastItem, screenName: String, screenType: String, playedTimeSeconds: Long) {
        checkPermissions(null)  {
            RepositoryFactory.getAnalyticsRepository(analyticsTracker)
                .registerItemEvent(
                    ItemEvent(ItemEvent.Action.ADD_TO_PLAYLIST, tailorcastItem),
                    publishInfo,
                    SessionInfo(getSessionTime(), sessionPlays, screenName, screenType), playedTimeSeconds
                )
        }
    }

    /**
     * Advert events identify the advert by an id string rather than a TailorcastItem and carry no
     * played time. This one records the START action.
     */
    override fun advertInit(id: String, screenName: String, screenType: String) {
        checkPermissions(null) {
            RepositoryFactory.getAnalyticsRepository(analyticsTracker)
                .registerAdvertEvent(
                    AdvertEvent(AdvertEvent.Action.START, id),
                    publishInfo,
                    SessionInfo(getSessionTime(), sessionPlays, screenName, screenType)
                )
        }
    }

    /**
     * Records the PAUSE action for the advert with the given id.
     */
    override fun advertPause(id: String, screenName: String, screenType: String) {
        checkPermissions(null) {
            RepositoryFactory.getAnalyticsRepository(analyticsTracker)
                .registerAdvertEvent(
                    AdvertEvent(AdvertEvent.Action.PAUSE, id),
                    publishInfo,
                    SessionInfo(getSessionTime(), sessionPlays, screenName, screenType)
                )
        }
    }

    /**
     * Records the END action for the advert with the given id.
     */
    override fun advertFinish(id: String, screenName: String, screenType: String) {
        checkPermissions(null) {
            RepositoryFactory.getAnalyticsRepository(analyticsTracker)
                .registerAdvertEvent(
                    AdvertEvent(AdvertEvent.Action.END, id),
                    publishInfo,
                    SessionInfo(getSessionTime(), sessionPlays, screenName, screenType)
                )
        }
    }


    /**
     * Records a SUBSCRIBE event for the whole podcast rather than a single item. No notification
     * event is sent.
     */
    override fun podcastSubscribed(tailorcastPodcast: TailorcastPodcast, screenName: String, screenType: String) {
        checkPermissions(null) {
            RepositoryFactory.getAnalyticsRepository(analyticsTracker)
                .registerPodcastEvent(
                    PodcastEvent(PodcastEvent.Action.SUBSCRIBE, tailorcastPodcast),
                    publishInfo,
                    SessionInfo(getSessionTime(), sessionPlays, screenName, screenType)
                )
        }
    }

    /**
     * Integer division truncates to whole seconds. For example, 90,500 ms since initialization
     * reports 90.
     */
    private fun getSessionTime(): Long {
        return (System.currentTimeMillis() - sessionStartTime)/1000
    }
}
