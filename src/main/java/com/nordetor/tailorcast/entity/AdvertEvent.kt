/*
 * Pairs an advert ID with a start, pause or end action.
 */
package com.nordetor.tailorcast.entity

data class AdvertEvent (
    val action: Action,
    val advertId: String
) {
    enum class Action {
        START,
        PAUSE,
        END
    }
}
