/*
 * Room converters for STOfflineState. Writing stores the state's value and reading calls valueOf
 * on the stored text, with null mapping to null.
 */
package com.zenterix.core.db

import androidx.room.TypeConverter
import com.zenterix.sdk.models.offline.STOfflineState

object STOfflineStateConverter {
    @TypeConverter
    @JvmStatic
    fun toOfflineState(value: String?): STOfflineState? {
        return value?.let {
            return STOfflineState.valueOf(value)
        }
    }

    @TypeConverter
    @JvmStatic
    fun fromOfflineState(state: STOfflineState?): String? {
        return state?.value
    }
}
