/*
 * Media route dialog factory that swaps in the app's themeable fragments for the route chooser
 * dialog and the route controller dialog.
 */
package com.zenterix.core.audioplayer

import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory
import com.zenterix.core.ui.STThemeableMediaRouteControllerDialogFragment
import com.zenterix.core.ui.STThemeableMediaRouterChooserDialogFragment

class STThemeableMediaRouteDialogFactory : MediaRouteDialogFactory() {
    override fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment = STThemeableMediaRouterChooserDialogFragment()

    override fun onCreateControllerDialogFragment(): MediaRouteControllerDialogFragment = STThemeableMediaRouteControllerDialogFragment()
}
