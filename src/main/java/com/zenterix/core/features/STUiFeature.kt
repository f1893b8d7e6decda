package com.zenterix.core.features

import android.content.Context

/**
 * Feature interface for classes launching UI components.
 */
interface STUiFeature {

    /**
     * Launches the client to a default UI that is ready for use.
     *
     * @param context The context used to launch the default UI.
     */
    fun launchUI(context: Context)
}
