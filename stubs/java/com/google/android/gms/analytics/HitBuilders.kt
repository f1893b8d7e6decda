// Stand-in for Google Analytics' HitBuilders (see GoogleAnalytics.kt): builds an event hit as the
// Measurement Protocol's parameter map.
package com.google.android.gms.analytics

class HitBuilders {

    class EventBuilder {
        private val params = linkedMapOf("&t" to "event")

        fun setCategory(category: String) = set("&ec", category)

        fun setAction(action: String) = set("&ea", action)

        fun setLabel(label: String) = set("&el", label)

        fun setValue(value: Long) = set("&ev", value.toString())

        fun setCustomDimension(index: Int, dimension: String) = set("&cd$index", dimension)

        fun build(): Map<String, String> = LinkedHashMap(params)

        private fun set(key: String, value: String): EventBuilder {
            params[key] = value
            return this
        }
    }
}
