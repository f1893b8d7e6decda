/*
 * Parcelable record of which content to keep offline and whether to download all of it.
 */
package com.zenterix.sdk.models.offline

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class STContentLightOfflineItemData(var contentKey: String, var mustDownloadFullContent: Boolean): Parcelable
