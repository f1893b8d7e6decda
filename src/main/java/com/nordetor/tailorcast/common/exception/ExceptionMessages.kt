/*
 * Holds fixed message texts for the permission, initialization and no-recommendation failures,
 * kept as compile-time constants for building exceptions.
 */
package com.nordetor.tailorcast.common.exception

object ExceptionMessages {

    const val analytics_permission_message = "It is mandatory to provide analytics permission to use Tailorcast"
    const val content_permission_message = "It is mandatory to provide content customization permission to use Tailorcast"
    const val init_message = "Tailorcast has not been initilized, please call initConfig before"
    const val no_recommendation_message = "Too many recalculations. We have nothing to recommendate"

}
