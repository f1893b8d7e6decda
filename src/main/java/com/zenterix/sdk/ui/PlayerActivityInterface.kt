package com.zenterix.sdk.ui

/**
 * What STPlayer can ask of the open player screen.
 */
interface PlayerActivityInterface {
    fun dismiss()
}
