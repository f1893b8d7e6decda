package com.zenterix.sdk.models.options

import androidx.appcompat.app.AppCompatActivity
import com.zenterix.sdk.models.STAudioQualityEnum
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.history.STTrackHistoryItem

open class STPlayerConfiguration {
    var preferredAudioQuality: STAudioQualityEnum = STAudioQualityEnum.Normal

    /**
     * Asked when a track heard in part starts again; the action is called with true to resume
     * from the history position. By default it resumes.
     */
    var shouldResumeTrackFromHistory: (STTrack, STTrackHistoryItem, (Boolean) -> Unit) -> Unit =
        { _, _, action -> action(true) }

    var isContentCellVisible: Boolean = true

    var onContentCellClick: ((AppCompatActivity, STContent) -> Unit)? = null
        private set

    fun setOnContentCellClick(action: (AppCompatActivity, STContent) -> Unit) {
        onContentCellClick = action
    }
}
