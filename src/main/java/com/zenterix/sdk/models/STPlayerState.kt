/*
 * Three player states; the mini player shows its pause icon only for Playing.
 */
package com.zenterix.sdk.models

enum class STPlayerState {
    Playing, Paused, Loading
}
