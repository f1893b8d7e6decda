/*
 * Fetches the listening history from the remote API on an IO coroutine and delivers either the
 * items or the thrown exception on the main dispatcher.
 */
package com.zenterix.core.features.history

import com.zenterix.api.models.STHistoryItemDTO
import com.zenterix.core.apis.STCoreApi
import com.zenterix.sdk.http.STHttpCallback
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class STHistoryRemoteRepository {

    fun getAll(date: LocalDateTime, stHttpCallback: STHttpCallback<List<STHistoryItemDTO>>)
    {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Dates before the epoch fetch the last five years, others go back two hours from the date
                val beforeEpoch = date.toInstant(ZoneOffset.UTC).epochSecond < 0L
                // For a date at 10:00 the until value is 08:00; it goes to the API in
                // LocalDateTime's ISO-8601 text form, without an offset.
                var untilTime = if (beforeEpoch) LocalDateTime.now().minusYears(5) else date.minusHours(2)
                val resp = STCoreApi.api.getHistory(null, null, untilTime.toString())
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    // A missing item list is delivered as an empty one.
                    stHttpCallback.onSuccess(resp.historyItems?.toList() ?: listOf())
                }
            }
            catch (error: Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    stHttpCallback.onError(error)
                }
            }
        }
    }
}
