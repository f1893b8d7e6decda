/*
 * Turns player notifications into tracking collect requests and queues them in the shared
 * persister, which uploads them. A track start looks up the track's content, builds per-listen
 * properties (a fresh listen id, the current session id, the content type and keys) and emits a
 * START event. Later position, duration and centile calls reuse those properties until the next
 * track start. The session id survives short trips to the background: a process lifecycle observer
 * records when the app stops, and on the next start a new id is drawn once more than ten minutes
 * have passed. Every event goes through requestFromEvent before it is appended to the persister.
 */
package com.zenterix.core.tracking.adapters.zenterix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.zenterix.api.models.STContentTypeEnumDTO
import com.zenterix.api.models.STTrackingCollectRequest
import com.zenterix.core.STCore
import com.zenterix.core.tracking.adapters.STTrackingPlayerAdapter
import com.zenterix.core.tracking.events.STTrackingPlayerEventZenteRixImpl
import com.zenterix.core.utils.PrefUtils
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack

import java.util.Date
import java.util.UUID

class STTrackingPlayerAdapterZenteRixImpl constructor() : STTrackingPlayerAdapter {

    /**
     * The id is copied into each new properties object, so a new value only reaches events from
     * the next successful track start.
     */
    private var sessionId : String = UUID.randomUUID().toString()
    /**
     * Null until the current track's content lookup succeeds.
     */
    private var properties : STTrackingPlayerProperties? = null;
    /**
     * Set when the app goes to the background and cleared on return; while it is null,
     * isNewSession reports a new session.
     */
    private var lastAppResignActiveDate : Date? = null
    private var lastPlayingDate : Date? = null
    /**
     * The same process-wide queue is shared by every adapter instance.
     */
    private var persister: STTrackingPlayerEventPersister = STTrackingPlayerEventPersister

    init {
        setAppStatusObservations()
        // The observer uses the process-wide lifecycle, so opening and closing single activities
        // does not count as going to the background.
        val lifecycleOwner: LifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onMoveToForeground() {
                applicationDidBecomeActive()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onMoveToBackground() {
                applicationWillResignActive()
            }
        })
    }

    private fun send(event: STTrackingPlayerEventZenteRixImpl?){
        event?.let {
            val collect = requestFromEvent(it)
            persister.append(collect)
        }
    }

    // A new session starts when the app was in background for longer than the threshold,
    // measured from the later of the resign date and the last playing date.
    private fun isNewSession() : Boolean{
        // With no recorded background time, for example on the first start after construction, a
        // new session is reported.
        var isNewSession = true
        lastAppResignActiveDate?.let{
            var maxDate = it
            lastPlayingDate?.let { playingDate ->
                if (playingDate.time > maxDate.time)
                    maxDate = playingDate
            }
            // The threshold is 600 * 1000 ms, ten minutes: a return 601 seconds after the later
            // date gives 601000 > 600000 and a new session, while exactly 600 seconds keeps the
            // old one.
            isNewSession = ((Date().time - maxDate.time) > 600 * 1000)
        }
        return isNewSession
    }

    private fun applicationDidBecomeActive(){
        if(isNewSession())
            sessionId = UUID.randomUUID().toString()
        // Cleared so that the next check compares against a fresh background time rather than this
        // one.
        lastAppResignActiveDate = null
    }

    private fun applicationWillResignActive(){
        lastAppResignActiveDate = Date()
    }

    override fun trackDidStart(track: STTrack) {
        // Properties are set only after this lookup succeeds, so position, duration and centile
        // events are dropped until it has: the previous track's must not label this one's.
        properties = null
        // If STContents.instance is null the lookup is skipped, properties stays null and nothing
        // is tracked for this track.
        STContents.instance?.getContent(
            track.contentKey,
            object : STHttpCallback<STContent> {
                override fun onSuccess(data: STContent) {
                    // The START event carries the value 0.
                    properties = createProperties(track, data)
                    val event = STTrackingPlayerEventZenteRixImpl(
                        properties!!,
                        STTrackingPlayerEventZenteRixImpl.EventName.START,
                        0
                    )
                    send(event)
                }

                override fun onError(t: Throwable) {
                    // On failure properties stays null, so none of this track's events are queued.
                    t.printStackTrace();
                }
            })
    }

    override fun positionDidChange(position: Int) {
        properties?.let {
            val event = STTrackingPlayerEventZenteRixImpl(
                it, STTrackingPlayerEventZenteRixImpl.EventName.LISTENING_SEGMENT, position)
            // Each position update is queued; the persister keeps every listening segment, unlike
            // centile and duration events.
            send(event)
        }
    }

    override fun durationDidChange(duration: Int) {
        properties?.let {
            val event = STTrackingPlayerEventZenteRixImpl(
                it, STTrackingPlayerEventZenteRixImpl.EventName.DURATION, duration)
            // The persister keeps only the newest unsent duration event per content and element
            // key, so repeated calls replace each other.
            send(event)
        }
    }

    override fun percentilePlayed(percentile: Int) {
        properties?.let {
            val event = STTrackingPlayerEventZenteRixImpl(
                it, STTrackingPlayerEventZenteRixImpl.EventName.CENTILE, percentile)
            // As with duration, a later centile replaces an unsent earlier one for the same
            // content and element, e.g. 50 replaces 25.
            send(event)
        }
    }

    private fun createProperties(track: STTrack, stContent: STContent): STTrackingPlayerProperties {
        var  properties =  STTrackingPlayerProperties()
        properties.clientId     = PrefUtils.clientId
        // One listen id per successful track start ties together all events of that play.
        properties.listenId = UUID.randomUUID().toString()
        properties.appId        = STCore.instance.appId
        properties.partnerKey   = null
        properties.sessionId    = sessionId
        properties.userKey      = PrefUtils.userKey
        properties.widgetConfigurationKey = null
        properties.campaignKey = null
        properties.contenttype = stContent.type
        properties.contentKey = stContent.key
        properties.elementKey = track.key
        properties.chapterKey = null
        properties.custom = null

        return properties
    }

    /**
     * Both enum conversions use valueOf, which throws IllegalArgumentException when the string
     * matches no constant name exactly; custom is not carried into the request.
     */
    private fun requestFromEvent(event: STTrackingPlayerEventZenteRixImpl): STTrackingCollectRequest {
        val props = event.properties
        return STTrackingCollectRequest(
                clientId = props.clientId,
                listenId = props.listenId,
                ea = STTrackingCollectRequest.Ea.valueOf(event.name.value),
                vl = event.value,
                appId = props.appId,
                partnerKey = props.partnerKey,
                sessionId = props.sessionId,
                userKey = props.userKey,
                widgetConfigurationKey = props.widgetConfigurationKey,
                campaignKey = props.campaignKey,
                contenttype = STContentTypeEnumDTO.valueOf(props.contenttype ?: ""),
                contentKey = props.contentKey,
                elementKey = props.elementKey,
                chapterKey = props.chapterKey,)
    }

    private fun setAppStatusObservations() {
    }
}
