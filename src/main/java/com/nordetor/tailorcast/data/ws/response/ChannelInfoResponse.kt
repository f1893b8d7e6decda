/*
 * Channel details that Gson reads from the JSON keys named in each annotation.
 */
package com.nordetor.tailorcast.data.ws.response

import com.google.gson.annotations.SerializedName

data class ChannelInfoResponse(
    @SerializedName("adServerVersion") val adServerVersion: String,
    @SerializedName("adServerStationId") val adServerStationId: String,
    @SerializedName("channelName") val channelName: String
)
