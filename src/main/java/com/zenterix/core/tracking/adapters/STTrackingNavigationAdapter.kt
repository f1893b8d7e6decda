/*
 * Navigation callback contract with one method, reporting that the user tapped play.
 */
package com.zenterix.core.tracking.adapters

interface STTrackingNavigationAdapter {
    fun userDidTapOnPlay()
}
