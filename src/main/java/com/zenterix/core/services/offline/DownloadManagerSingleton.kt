/*
 * Lazily builds one ExoPlayer DownloadManager for the process. Its downloads go through an HTTP
 * source that adds an authorization header and configured headers to each request. Content is
 * stored in a cache shared with STAudioDownloadService. getInstance is the entry point, and the
 * private helpers build the headers and the cache.
 */
package com.zenterix.core.services.offline

import android.content.Context
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.ResolvingDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.zenterix.R
import com.zenterix.api.infrastructure.ApiClient
import com.zenterix.core.STCore
import java.io.File
import java.util.concurrent.Executors

object DownloadManagerSingleton {

    @Volatile
    private var instance: DownloadManager? = null

    fun getInstance(context: Context): DownloadManager {
        // This is double-checked locking. The volatile read skips the lock once the manager
        // exists, and the second check inside synchronized stops two threads that both saw null
        // from building two managers. Contexts passed on later calls are ignored.
        return instance ?: synchronized(this) {
            instance ?: run {
                val newInstance = getDownloadManager(context)
                instance = newInstance
                newInstance
            }
        }
    }

    private fun getDownloadManager(context: Context): DownloadManager {
        val databaseProvider = ExoDatabaseProvider(context)

        val httpDataSourceFactory: DataSource.Factory = DefaultHttpDataSource.Factory().apply {
            setUserAgent(Util.getUserAgent(context, context.resources.getString(R.string.app_name)))
        }
        val resolver = object : ResolvingDataSource.Resolver {
            override fun resolveDataSpec(dataSpec: DataSpec): DataSpec {
                // Headers are rebuilt for every request, so a token change reaches later downloads
                // without rebuilding the manager.
                return dataSpec.withRequestHeaders(getCustomHeaders())
            }
        }
        val dataSourceFactory: DataSource.Factory = ResolvingDataSource.Factory(httpDataSourceFactory, resolver)
        return DownloadManager(context, databaseProvider, getCache(context), dataSourceFactory, Executors.newSingleThreadExecutor())
    }

    private fun getCustomHeaders(): Map<String, String> {
        val requestHeaders: MutableMap<String, String> = mutableMapOf()
        // With no access token, the header is still sent, with an empty value.
        requestHeaders["Authorization"] = ApiClient.accessToken ?: ""
        // Configured headers are copied after the token, so a configured "Authorization" entry
        // replaces it.
        for ((key, value) in STCore.instance.options.requestHeaders) {
            requestHeaders[key] = value
        }
        return requestHeaders
    }

    private fun getCache(context: Context): Cache {
        // The cache is stored on STAudioDownloadService and is only created when that field is
        // null, so both use one SimpleCache over the "downloads" folder. NoOpCacheEvictor never
        // removes downloaded content.
        if (STAudioDownloadService.cache == null) {
            val downloadContentDirectory = File(context.getExternalFilesDir(null), "downloads")
            STAudioDownloadService.cache = SimpleCache(downloadContentDirectory, NoOpCacheEvictor())
        }
        return STAudioDownloadService.cache as Cache
    }

}
