package com.zenterix.sdk.models

import com.zenterix.sdk.features.STPlayer

fun STTrack.getPreferredSrc(): String? {
    // HD is used only when a player exists and prefers HD. Otherwise audioSrc is returned.
    return if (STPlayer.instance?.configuration?.preferredAudioQuality == STAudioQualityEnum.HD) {
        hdAudioSrc ?: audioSrc
    } else {
        audioSrc
    }
}
