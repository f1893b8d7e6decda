/*
 * Builds a new repository on each call and wires each implementation to one of the two shared
 * OkHttp clients in HttpClientFactory. Playlist, event and channel-info repositories get the
 * client carrying AuthInterceptor, while token and ad repositories get the plain client.
 */
package com.nordetor.tailorcast.factory

import com.google.android.gms.analytics.Tracker
import com.nordetor.tailorcast.data.repository.AdRepository
import com.nordetor.tailorcast.data.repository.AnalyticsRepository
import com.nordetor.tailorcast.data.repository.ChannelInfoRepository
import com.nordetor.tailorcast.data.repository.EventRepository
import com.nordetor.tailorcast.data.repository.PlaylistRepository
import com.nordetor.tailorcast.data.repository.TokenRepository
import com.nordetor.tailorcast.data.repository.impl.AdRepositoryImpl
import com.nordetor.tailorcast.data.repository.impl.AnalyticsRepositoryImpl
import com.nordetor.tailorcast.data.repository.impl.ChannelInfoRepositoryImpl
import com.nordetor.tailorcast.data.repository.impl.EventRepositoryImpl
import com.nordetor.tailorcast.data.repository.impl.PlaylistRepositoryImpl
import com.nordetor.tailorcast.data.repository.impl.TokenRepositoryImpl

/**
 * RepositoryFactory
 *
 * Clase factoria para la inyección de los repositories de la
 * capa de datos del SDK
 *
 */
object RepositoryFactory {

    fun getPlaylistRepository(): PlaylistRepository {
        return PlaylistRepositoryImpl(HttpClientFactory.httpAuthClient)
    }

    /**
     * This must use the plain client: httpAuthClient builds its AuthInterceptor by calling this
     * method, so reading httpAuthClient here would happen while that client is still being
     * initialized.
     */
    fun getTokenRepository(): TokenRepository {
        return TokenRepositoryImpl(HttpClientFactory.httpClient)
    }

    fun getAdRepository(): AdRepository {
        return AdRepositoryImpl(HttpClientFactory.httpClient)
    }

    /**
     * The analytics repository wraps the caller's Tracker and uses no HTTP client.
     */
    fun getAnalyticsRepository(tracker: Tracker): AnalyticsRepository {
        return AnalyticsRepositoryImpl(tracker)
    }

    fun getEventRepository(): EventRepository {
        return EventRepositoryImpl(HttpClientFactory.httpAuthClient)
    }

    fun getChannelInfoRepository(): ChannelInfoRepository {
        return ChannelInfoRepositoryImpl(HttpClientFactory.httpAuthClient)
    }

}
