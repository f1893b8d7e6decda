/*
 * Value holder for session duration, play count and a screen's name and type.
 */
package com.nordetor.tailorcast.entity

data class SessionInfo (
    val sessionTime: Long,
    val sessionPlays: Int,
    val screenName: String,
    val screenType: String
)
