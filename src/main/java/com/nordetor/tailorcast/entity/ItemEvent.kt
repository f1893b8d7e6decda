/*
 * Describes an action on a TailorcastItem, with an optional numeric value that defaults to null
 * when omitted.
 */
package com.nordetor.tailorcast.entity

data class ItemEvent (
    val action: Action,
    val tailorcastItem: TailorcastItem,
    val value: Long? = null
) {
    enum class Action {
        PLAY,
        SKIP,
        LIKE,
        DONT_LIKE,
        START,
        PERCENTAGE,
        SHARE,
        DOWNLOAD,
        PAUSE,
        ADD_TO_PLAYLIST
    }
}
