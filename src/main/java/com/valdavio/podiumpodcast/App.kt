package com.valdavio.podiumpodcast

/**
 * Maps true to "1" and false to "0"; null gives an empty string.
 */
private fun Boolean?.fromDidomiConsentToComscoreCs_ucfr(): String {
    return when(this) {
        true -> "1"
        false -> "0"
        else -> ""
    }
}
