package com.zenterix.core.features

/**
 * Base interface for any available SDK feature.
 */
interface STFeature
