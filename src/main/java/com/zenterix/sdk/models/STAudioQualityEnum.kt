/*
 * Two audio quality levels; STPlayerConfiguration defaults its preferred quality to Normal.
 */
package com.zenterix.sdk.models

enum class STAudioQualityEnum {
    Normal, HD
}
