/*
 * Gives the signed count of whole days from date1 to date2, dropping any partial day, so 36 hours
 * yields 1.
 */
package com.valdavio.podiumpodcast.utils

import java.util.Date
import java.util.concurrent.TimeUnit

class DateUtils {
    companion object {
        fun daysBetween(date1: Date, date2: Date): Int {
            val different = date2.time - date1.time
            return TimeUnit.DAYS.convert(different, TimeUnit.MILLISECONDS).toInt()
        }
    }
}
