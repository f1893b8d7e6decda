package com.nordetor.tailorcast.data.ws.response

import com.google.gson.annotations.SerializedName

/**
 * Models a tag retrieved from the Tailorcast API
 */
data class TagResponse(
    @SerializedName("name")
    val name: String,
)
