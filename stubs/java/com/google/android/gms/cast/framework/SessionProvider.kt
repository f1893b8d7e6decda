// Stand-in for the Cast framework's SessionProvider (play-services-cast-framework): the kind of
// session an extra media route category would open. The project adds none.
package com.google.android.gms.cast.framework

import android.content.Context

abstract class SessionProvider protected constructor(val context: Context, val category: String)
