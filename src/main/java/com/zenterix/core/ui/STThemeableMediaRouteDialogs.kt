package com.zenterix.core.ui

import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteControllerDialogFragment

/**
 * The cast route dialogs, shown with the theme of the activity that opens them.
 */
class STThemeableMediaRouterChooserDialogFragment : MediaRouteChooserDialogFragment()

class STThemeableMediaRouteControllerDialogFragment : MediaRouteControllerDialogFragment()
