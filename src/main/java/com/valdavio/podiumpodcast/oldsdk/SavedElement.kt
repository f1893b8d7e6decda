package com.valdavio.podiumpodcast.oldsdk

/**
 * Represent the minimal information about a saved item (saved manually or because be in favorites menu), local storage
 */
//This object is only used for migration of items
@Deprecated(message = "Deprecated from old SDK, usage only for migration")
class SavedElement {

    /**
     * This is the only field. It stays empty unless assigned.
     */
    var key: String = ""

}
