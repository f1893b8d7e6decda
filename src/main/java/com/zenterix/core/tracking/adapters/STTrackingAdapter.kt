/*
 * Empty base interface for tracking adapters; the player adapter extends it.
 */
package com.zenterix.core.tracking.adapters

interface STTrackingAdapter {
}
