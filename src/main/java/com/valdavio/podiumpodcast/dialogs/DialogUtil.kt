/*
 * Gives a dialog window a two-layer background that is white only below the reported display
 * height.
 */
package com.valdavio.podiumpodcast.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.DisplayMetrics
import android.view.Window

class DialogUtil {
    companion object {
        /**
         * setLayerInsetTop needs API 23, so callers must check the version, as
         * PodiumBottomModalDialog does for 8.1 and later. A dialog without a window is left
         * unchanged.
         */
        @SuppressLint("NewApi")
        fun setWhiteNavigationBar(dialog: Dialog) {
            val window: Window? = dialog.window
            if (window != null) {
                val dm = DisplayMetrics()
                val windowManager = window.windowManager
                windowManager.defaultDisplay.getMetrics(dm)

                val colorDrawable = GradientDrawable()
                val bottomDrawable = GradientDrawable()
                bottomDrawable.setShape(GradientDrawable.RECTANGLE)
                bottomDrawable.setColor(Color.WHITE)

                val backgroundDrawable = LayerDrawable(
                    arrayOf<Drawable>(colorDrawable, bottomDrawable)
                )
                // Layer 1 starts dm.heightPixels from the top, so white shows only where the
                // window reaches past the reported display height.
                backgroundDrawable.setLayerInsetTop(1, dm.heightPixels)

                window.setBackgroundDrawable(backgroundDrawable)
            }
        }
    }
}
