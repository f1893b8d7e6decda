package com.valdavio.podiumpodcast.oldsdk

//This object is only used for migration of items
@Deprecated(message = "Deprecated from old SDK, usage only for migration")
class StateAppResponse {

    /**
     * Each sub-state starts as an empty instance, never null.
     */
    var saved: SavedState = SavedState()

    var offline: OfflineState = OfflineState()

    var playHistory: HistoryState = HistoryState()

}
