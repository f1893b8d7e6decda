// Stand-in for the Cast framework's CastButtonFactory (play-services-cast-framework): points a
// media route button at the cast categories of the shared CastContext. No cast device is ever
// found, so MediaRouter offers no route for them.
package com.google.android.gms.cast.framework

import android.content.Context
import androidx.mediarouter.app.MediaRouteButton

object CastButtonFactory {

    @JvmStatic
    fun setUpMediaRouteButton(context: Context, mediaRouteButton: MediaRouteButton) {
        mediaRouteButton.routeSelector = CastContext.getSharedInstance(context).mergedSelector
    }
}
