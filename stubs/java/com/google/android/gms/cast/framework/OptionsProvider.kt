// Stand-in for the Cast framework's OptionsProvider (play-services-cast-framework): the app class
// that the manifest's OPTIONS_PROVIDER_CLASS_NAME meta-data names; CastContext asks it for the options.
package com.google.android.gms.cast.framework

import android.content.Context

interface OptionsProvider {
    fun getCastOptions(context: Context): CastOptions

    fun getAdditionalSessionProviders(context: Context?): List<SessionProvider>?
}
