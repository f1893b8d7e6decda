/*
 * Carries one player tracking event: the track properties, which of four kinds it is, and an
 * integer value, with each kind mapped to a fixed string.
 */
package com.zenterix.core.tracking.events

import com.zenterix.core.tracking.adapters.zenterix.STTrackingPlayerProperties

class STTrackingPlayerEventZenteRixImpl(
    var properties: STTrackingPlayerProperties,
    var name: EventName,
    var value: Int
) {

    enum class EventName(val value: String) {
        START("start"),
        LISTENING_SEGMENT("listeningSegment"),
        DURATION("duration"),
        CENTILE("centile")
    }

}
