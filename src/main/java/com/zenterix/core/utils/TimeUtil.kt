/*
 * Turns millisecond durations into short display strings: a clock form of hours, minutes and
 * padded seconds, and a verbose form of hours and minutes. Both methods clamp negative input to
 * zero first.
 */
package com.zenterix.core.utils

class TimeUtil {
    companion object {
        fun milliSecondsToTimer(milliseconds: Long): String {
            var milliseconds = milliseconds
            if (milliseconds < 0L) {
                milliseconds = 0L
            }
            // Example: 3,725,000 ms gives 1 hour with 125,000 ms left, so 2 minutes and 5 seconds,
            // written as 1:2:05. Minutes are never zero-padded, and under an hour 65,000 ms gives
            // 1:05.
            val hours = (milliseconds / (1000 * 60 * 60)).toInt()
            val minutes = (milliseconds % (1000 * 60 * 60)).toInt() / (1000 * 60)
            val seconds = ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000).toInt()

            var secondsString = seconds.toString()
            if (seconds < 10) {
                secondsString = "0$seconds"
            }
            val hoursText = if (hours > 0) "$hours:" else ""

            return "$hoursText$minutes:$secondsString"
        }

        fun milliSecondsToTimerVerbose(milliseconds: Long): String {
            var milliseconds = milliseconds
            if (milliseconds < 0L) {
                milliseconds = 0L
            }
            val hours = (milliseconds / (1000 * 60 * 60)).toInt()
            val minutes = (milliseconds % (1000 * 60 * 60)).toInt() / (1000 * 60)
            val seconds = (milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000

            // Seconds are not shown: 3,725,000 ms gives 1 h 2 mn, and under an hour the text keeps
            // a leading space before the minutes.
            val hoursText = if (hours > 0) "$hours h" else ""
            return "$hoursText $minutes mn"
        }
    }
}
