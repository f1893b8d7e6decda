/*
 * Queues tracking collect requests in preference storage and uploads them in batches. Every access
 * to events reads or writes the whole list through PrefUtils, so an append is a read-modify-write
 * done under the object's lock. On first use the object starts a timer that calls start at once
 * and then every 30 seconds. Start takes the stored queue, sends it in one collectMany call on an
 * IO coroutine, and on success removes the sent entries from a fresh read under the same lock.
 * Failures leave the queue for the next tick, except client errors, which count as delivered.
 */
package com.zenterix.core.tracking.adapters.zenterix

import android.util.Log

import com.zenterix.api.infrastructure.ClientException
import com.zenterix.api.models.STTrackingCollectRequest
import com.zenterix.core.apis.STCoreApi
import com.zenterix.core.utils.PrefUtils
import com.zenterix.sdk.http.STHttpCallback

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private const val TAG = "PlayerEventPersister"

object STTrackingPlayerEventPersister {
    var timer : Timer? = null

    var events : ArrayList<STTrackingCollectRequest>
        get() {
            val events = PrefUtils.trackingEvents
            // When nothing is stored a new empty list is returned, so changes only persist once
            // they are assigned back.
            return events ?: (ArrayList<STTrackingCollectRequest>())
        }
        set(value) {
            PrefUtils.trackingEvents = value
        }


    init {
        timer = Timer()
        // Runs on the timer's own thread, with no initial delay and a 30000 ms period.
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                STTrackingPlayerEventPersister.start()
            }
        }, 0, 30000)
    }

    @Synchronized
    fun append(event: STTrackingCollectRequest) {
        val events = events

        // Only the latest centile and duration events are kept per track
        when (event.ea) {
            // Earlier queued centile events for the same track are dropped before the new one is
            // added.
            STTrackingCollectRequest.Ea.centile -> events.removeAll {
                it.ea == STTrackingCollectRequest.Ea.centile && isSameTrack(it, event)
            }
            STTrackingCollectRequest.Ea.duration -> events.removeAll {
                it.ea == STTrackingCollectRequest.Ea.duration && isSameTrack(it, event)
            }
            else -> {}
        }

        events.add(event)
        // Writing the list back is what persists the change.
        this.events = events
    }

    private fun collectMany(callback: STHttpCallback<ArrayList<STTrackingCollectRequest>>){
        val events = this.events
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The callback is invoked on the IO dispatcher thread that ran the request.
                STCoreApi.api.collectMany(events.toTypedArray())
                callback.onSuccess(events)
            } catch (e : Exception){
                callback.onError(e)
            }
        }
    }

    internal fun isSameTrack(track: STTrackingCollectRequest, event: STTrackingCollectRequest): Boolean {
        // Listen ids are not compared, so a replay of the same track replaces an unsent centile or
        // duration left from an earlier play.
        return track.contentKey == event.contentKey && track.elementKey == event.elementKey
    }

     /**
      * Not synchronized itself; only the removal after a successful send takes the lock.
      */
     fun start() {
        val events = this.events

        if (events.isEmpty()) { return }

         collectMany(object : STHttpCallback<ArrayList<STTrackingCollectRequest>> {
             override fun onSuccess(data: ArrayList<STTrackingCollectRequest>) {
                 synchronized(STTrackingPlayerEventPersister) {
                     // Re-read the stored events so that events appended while sending are kept
                     val currentEvents = STTrackingPlayerEventPersister.events
                     // Only the requests that were in the sent snapshot are removed.
                     currentEvents.removeAll { data.contains(it) }
                     Log.v(TAG, "event size after removing : ${currentEvents.size}")
                     STTrackingPlayerEventPersister.events = currentEvents
                 }
             }

             // Keeps the stored queue unless the error is a ClientException.
             override fun onError(t: Throwable) {
                 Log.e(TAG, "collectMany error : ", t)
                 // Kept for the next tick (offline, server down); a batch the server refused is dropped as sent.
                 if (t is ClientException) onSuccess(events)
             }

         })
    }

}
