/*
 * Names playlist kinds, from morning and afternoon through recalculate.
 */
package com.nordetor.tailorcast.common.types

enum class TailorcastPlaylistType {
    MORNING,
    AFTERNOON,
    EPISODES,
    TRAILERS,
    RECALCULATE
}
