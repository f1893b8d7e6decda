/*
 * Attaches a floating chip view to a caller's parent and later toggles whether it is hidden.
 * display builds, configures and adds the view, then stores it in a companion field that
 * needToBeHide forwards to; getInstance gates access with STCore's feature check.
 */
package com.zenterix.sdk.features

import android.view.ViewGroup
import com.zenterix.core.STCore
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.models.options.STFloatingChipConfiguration
import com.zenterix.sdk.ui.STFloatingChipView

/**
 *
 * Class used to display the floating chip
 *
 */
class STFloatingChip  {
    fun needToBeHide(needToBeHide : Boolean){
        // Does nothing until display has run, since the stored view starts as null.
        chipView?.needToBeHide(needToBeHide)
    }

    fun display(parent:ViewGroup, configuration: STFloatingChipConfiguration = STFloatingChip.defaultConfiguration) : STFloatingChipView{
        val chipView = STFloatingChipView(parent.context)
        chipView.setConfiguration(configuration)
        parent.addView(chipView)

        // Each call replaces the stored chip, so only the latest one is hidden or shown by
        // needToBeHide.
        STFloatingChip.chipView = chipView

        return chipView
    }


    companion object {
        private var chipView: STFloatingChipView? = null

        internal val defaultConfiguration: STFloatingChipConfiguration = STFloatingChipConfiguration()
        private var instance: STFloatingChip? = null
        fun getInstance(): STFloatingChip {
            if (!STCore.getInstance().canUseFeature(STFloatingChip::class.java)) {
                throw STFeatureNotAvailable()
            }

            if (instance == null) instance = STFloatingChip()

            return instance as STFloatingChip
        }

    }
}
