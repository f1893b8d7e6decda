// Stand-in for the Cast SDK's WebImage (play-services-base): an image at a URL that a cast
// receiver would show with the media. Only the members the Zenterix player calls.
package com.google.android.gms.common.images

import android.net.Uri

class WebImage(val url: Uri)
