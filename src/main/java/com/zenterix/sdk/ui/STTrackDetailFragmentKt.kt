/*
 * Tells whether STOffline's tracks hold a DOWNLOADED entry for the given key; a null list gives
 * false.
 */
@file:JvmName("STTrackDetailFragmentKt")

package com.zenterix.sdk.ui

import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.models.offline.STOfflineState

internal fun STOffline.isTrackDownloaded(trackKey: String) =
    tracks.value?.any { it.audioItem?.let { item -> item.key == trackKey } == true && it.state == STOfflineState.DOWNLOADED } == true
