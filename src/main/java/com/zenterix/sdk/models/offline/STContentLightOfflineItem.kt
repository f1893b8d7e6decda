/*
 * Pairs offline download data with the content it belongs to.
 */
package com.zenterix.sdk.models.offline

import com.zenterix.sdk.models.STContentLight

data class STContentLightOfflineItem(var data: STContentLightOfflineItemData, var audioItem: STContentLight)
