/*
 * Pairs a TailorcastPodcast with an action, of which SUBSCRIBE is the only one.
 */
package com.nordetor.tailorcast.entity

data class PodcastEvent (
    val action: Action,
    val tailorcastPodcast: TailorcastPodcast
) {
    enum class Action {
        SUBSCRIBE
    }
}
