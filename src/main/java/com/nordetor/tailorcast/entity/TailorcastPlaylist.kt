/*
 * Pairs a playlist type with its items; playlist defaults to null rather than an empty list.
 */
package com.nordetor.tailorcast.entity

import com.nordetor.tailorcast.common.types.TailorcastPlaylistType

import java.io.Serializable

data class TailorcastPlaylist(
    val typeTailorcast: TailorcastPlaylistType,
    val playlist: List<TailorcastItem>? = null) : Serializable
