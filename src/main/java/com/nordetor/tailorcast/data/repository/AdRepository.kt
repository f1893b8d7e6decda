/*
 * Declares the ad request contract: for an item and ad server settings, deliver the server's
 * response text through the callback.
 */
package com.nordetor.tailorcast.data.repository

import com.nordetor.tailorcast.TailorcastCallback
import com.nordetor.tailorcast.entity.AdServerInfo
import com.nordetor.tailorcast.entity.TailorcastItem

interface AdRepository {

    fun requestAdvert(
        tailorcastItem: TailorcastItem,
        adServerInfo: AdServerInfo,
        tailorcastCallback: TailorcastCallback<String>
    )
}
