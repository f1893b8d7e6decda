/*
 * Pairs a playlist type and a numeric value with a recalculate action.
 */
package com.nordetor.tailorcast.entity

import com.nordetor.tailorcast.common.types.TailorcastPlaylistType

data class RecommendationEvent(
    val action: Action,
    val tailorcastPlaylistType: TailorcastPlaylistType,
    val value: Long
) {
    /**
     * Declared in the body, so it is excluded from equals, hashCode, copy and toString.
     */
    val label = "get_new_thread"

    enum class Action {
        RECALCULATE_THREAD
    }
}
