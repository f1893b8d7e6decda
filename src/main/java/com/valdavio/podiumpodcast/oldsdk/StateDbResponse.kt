package com.valdavio.podiumpodcast.oldsdk

import androidx.collection.ArrayMap

//This object is only used for migration of items
@Deprecated(message = "Deprecated from old SDK, usage only for migration")
class StateDbResponse {

    /**
     * Both maps are keyed by String and start empty.
     */
    var contents: ArrayMap<String, Content> = ArrayMap()

    var tracks: ArrayMap<String, ContentTrack> = ArrayMap()

}
