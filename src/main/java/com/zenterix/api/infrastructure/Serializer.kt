package com.zenterix.api.infrastructure

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The JSON mapper of the client and of the SDK's model conversions. The Kotlin factory comes last,
 * so Moshi's own adapters (enums by their @Json names, arrays, collections) are found first and
 * Kotlin classes are read through their constructors, with the parameters' defaults for missing
 * keys.
 */
object Serializer {
    val moshi: Moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()
}
