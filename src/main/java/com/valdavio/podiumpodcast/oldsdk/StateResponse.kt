package com.valdavio.podiumpodcast.oldsdk

import com.google.gson.JsonElement

//This object is only used for migration of items
@Deprecated(message = "Deprecated from old SDK, usage only for migration")
class StateResponse {

    var stateName: String = ""

    /**
     * This holds raw JSON, or null until assigned. Its shape is not fixed here.
     */
    var state: JsonElement? = null

}
