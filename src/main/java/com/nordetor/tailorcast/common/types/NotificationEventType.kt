/*
 * Names the notification event kinds: play, skip and like.
 */
package com.nordetor.tailorcast.common.types

enum class NotificationEventType {
    play,
    skip,
    like,
}
