/*
 * Keeps the sleep-timer target in LiveData: 0 means no timer, -1 means stop at the end of the
 * current chapter, and any other value is an epoch-millisecond stop time.
 */
package com.zenterix.core.services.player

import androidx.lifecycle.MutableLiveData
import java.util.Date

class STSleepTimer {

    companion object {
        const val AT_END_OF_CURRENT_CHAPTER = -1L
    }

    val stopAtTime = MutableLiveData<Long>(0)

    fun getValue(): Long {
        return stopAtTime.value ?: 0
    }

    fun stopAtEndOfChapter() {
        stopAtTime.postValue(AT_END_OF_CURRENT_CHAPTER)
    }

    fun stopInMinutes(minutes: Int) {
        // For example, 15 minutes adds 900000 ms to the current time.
        stopAtTime.postValue(Date().time + minutes * 1000 * 60)
    }

    fun clear() {
        stopAtTime.postValue(0)
    }

    fun mustStopOnFuturDate(): Boolean {
        val time = stopAtTime.value ?: 0
        return time > 0 && time - Date().time <= 0
    }
}
