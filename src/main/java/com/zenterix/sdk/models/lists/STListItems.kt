/*
 * Two concrete list items: STGenericListItem typed with STContentLight and with STTrack.
 */
package com.zenterix.sdk.models.lists

import com.zenterix.sdk.models.STContentLight
import com.zenterix.sdk.models.STTrack

class STContentListItem : STGenericListItem<STContentLight>()

class STTrackListItem : STGenericListItem<STTrack>()
