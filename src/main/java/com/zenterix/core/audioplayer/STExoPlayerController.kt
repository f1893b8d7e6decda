/*
 * Drives audio playback for the SDK through an ExoPlayer for local output or a CastPlayer while a
 * Cast session is available, and reports player events to the STPlayer listeners and LiveData. A
 * track enters through setSource, which first makes sure its STContent is loaded, then _setSource
 * builds a network or cache-backed media source, adding an IMA ad tag when one is supplied. Both
 * players feed the same listener callbacks, and every command goes to whichever one `player`
 * currently holds. setNotificationManager must run before setCurrentPlayer, setNotification,
 * clearNotification or release, because they all use the lateinit notification manager.
 */
package com.zenterix.core.audioplayer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.ResolvingDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.NotificationUtil
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.common.images.WebImage
import com.zenterix.api.infrastructure.ApiClient
import com.zenterix.core.STCore
import com.zenterix.core.services.offline.STAudioDownloadService
import com.zenterix.core.services.player.STPlayerService
import com.zenterix.core.services.player.STSleepTimer
import com.zenterix.sdk.features.STAds
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STPlayerState
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.getPreferredSrc
import com.zenterix.sdk.ui.STPlayerActivity

/**
 * Acts as both players' event listener and as the Cast session listener, so it can move playback
 * between them.
 */
class STExoPlayerController(
        internal var exoPlayer: ExoPlayer,
        private var castPlayer: CastPlayer,
        internal var service: STPlayerService
) : STAudioController, SessionAvailabilityListener, Player.EventListener {

    private val TAG = "STExoPlayerController"
    /**
     * Reset by _setSource and set at the first READY state while playWhenReady is true, so
     * onTrackStarted fires once for each loaded source.
     */
    private var trackHasStarted = false
    /**
     * Holds one IMA loader for the ad tag in loadedAdTagUri. getAdsLoader reuses it, and
     * releaseAdsLoader clears both fields together.
     */
    private var adsLoader: AdsLoader? = null
    private var loadedAdTagUri: Uri? = null
    /**
     * The last track handed to _setSource. The notification text and a player switch both read it.
     */
    private var currentSource: STTrack? = null
    /**
     * Speed to apply again after a player switch. setCurrentSpeed stores it without touching the
     * player, while setSpeed also applies it.
     */
    private var currentSpeed: Double = 1.0
    /**
     * The active player, which starts as exoPlayer. Only setCurrentPlayer changes it, and every
     * playback command and state query goes through it.
     */
    internal var player : Player = exoPlayer
    private lateinit var playerNotificationManager: PlayerNotificationManager

    companion object {
        const val CHANNEL_ID ="ZenteRixSDKAudio"
    }

    init {
        // Both players are registered, so events from either one arrive at the same callbacks.
        exoPlayer.addListener(this)
        castPlayer.addListener(this)
        castPlayer.setSessionAvailabilityListener(this)
    }

    override fun onPlayerError(exception: Exception) {
        Log.e(TAG, "Player Error $exception")
        STPlayer.instance?.currentTrack?.value?.let { track ->
            STPlayer.instance?.onTrackPlayFailed?.listeners?.forEach { it.invoke(track, exception) }
        }
    }
    override fun onPlayerError(exception: ExoPlaybackException) {
        Log.e(TAG, "PlayerException Error $exception");
        // Sends the ExoPlayer error through the general overload so that onTrackPlayFailed
        // listeners fire in one place.
        onPlayerError(exception as Exception)
    }

    override fun onPlayerSuccess() {
    }

    override fun onPlayerPaused() {
        Log.d(TAG, "Player Paused");
        // Reached from onPlayWhenReadyChanged whenever playWhenReady turns false. Listeners get
        // the current track and its position in milliseconds.
        STPlayer.instance?.currentTrack?.value?.let { track ->
            STPlayer.instance?.onTrackPaused?.listeners?.forEach { it.invoke(track, currentPosition) }
        }
    }

    override val currentPosition: Long
        get() = player.currentPosition

    override val duration: Long
        get() = player.duration

    override val isPlaying: Boolean
        get() = player.isPlaying

    /**
     * True only while buffering. READY, IDLE and ENDED all count as not loading.
     */
    override val isLoading: Boolean
        get() = player.playbackState == Player.STATE_BUFFERING

    override fun getCurrentSpeed(): Double = currentSpeed

    override fun setCurrentSpeed(currentSpeed: Double) {
        this.currentSpeed = currentSpeed
    }

    override fun setSource(source: STTrack, startPosition: Long) {
        Log.d(TAG, "setSource : $source")

        // Check Content Attached
        if (STPlayer.instance?.currentContent?.value?.key != source.contentKey) {
            STContents.instance?.getContent(source.contentKey, object : STHttpCallback<STContent> {
                override fun onSuccess(data: STContent) {
                    STPlayer.instance?.currentContent?.postValue(data)
                    _setSource(data, source, startPosition)
                }

                override fun onError(t: Throwable) {
                    STPlayer.instance?.currentContent?.postValue(null)
                    // A Throwable that is not an Exception gets wrapped, so onPlayerError always
                    // receives an Exception.
                    onPlayerError(t as? Exception ?: Exception(t))
                }
            })
        } else {
            // If the keys match, the content value is already non-null, so _setSource runs at
            // once.
            STPlayer.instance?.currentContent?.value?.let { content ->
                _setSource(content, source, startPosition)
            }
        }
    }

    /**
     * Builds and loads the media item for a track. Any previous ads loader is released first, so
     * an ad from the last track is never attached to this one.
     */
    fun _setSource(from: STContent, source: STTrack, startPosition: Long) {
        releaseAdsLoader()
        trackHasStarted = false

        var url = source.getPreferredSrc()
        currentSource = source;

        val dataSourceFactory = DefaultDataSourceFactory(service.applicationContext, Util.getUserAgent(service.applicationContext, "ZenteRix"))

        println("Playing source : $url")

        // The media item is built inside the VAST callback. Without a getVastUrl the callback
        // runs at once with no ad tag.
        (STAds.instance?.configuration?.getVastUrl ?: { _, _, ready -> ready(null) }).invoke(from, source, { adTagUri ->
            val mediaSourceFactory : MediaSourceFactory
            // On Local Source
            if (!NetworkHelper.isNetworkAvailable()) {
                // With no network, the download extra is appended and reads go through
                // CacheDataSource, using the download service's cache when there is one. This
                // factory has no ads loader provider.
                url += STCore.instance.options.trackDownloadUrlExtra

                val cacheDataSourceFactory = CacheDataSource.Factory()
                        .setUpstreamDataSourceFactory(dataSourceFactory)
                STAudioDownloadService.cache?.let { cacheDataSourceFactory.setCache(it) }

                mediaSourceFactory = ProgressiveMediaSource.Factory(cacheDataSourceFactory)
            } else {
                // Online, the play extra is appended instead.
                url += STCore.instance.options.trackPlayUrlExtra

                val requestHeaders = mutableMapOf<String, String>()
                // The Authorization value is the token, or an empty string when there is none.
                // Headers from options are copied afterwards, so any with the same key, including
                // Authorization, replace it.
                requestHeaders["Authorization"] = ApiClient.accessToken ?: ""
                STCore.instance.options.requestHeaders.forEach {
                    requestHeaders[it.key] = it.value
                }

                val defaultDataSourceFactory = DefaultHttpDataSource.Factory()
                        .setUserAgent(Util.getUserAgent(service.applicationContext, "ZenteRix"))
                        .setDefaultRequestProperties(requestHeaders)

                // Headers are resolved again for every request
                val resolvingDataSourceFactory = ResolvingDataSource.Factory(defaultDataSourceFactory) { dataSpec: DataSpec ->
                    dataSpec.withRequestHeaders(getCustomHeaders())
                }

                // Ads loaders come from getAdsLoader, keyed by the item's ad tag URI, and failed
                // loads are handled by CustomRetryPolicy.
                mediaSourceFactory =
                        DefaultMediaSourceFactory(resolvingDataSourceFactory, DefaultExtractorsFactory().setMp3ExtractorFlags(Mp3Extractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING).setMp3ExtractorFlags(Mp3Extractor.FLAG_DISABLE_ID3_METADATA).setConstantBitrateSeekingEnabled(true))
                                .setAdsLoaderProvider { adsConfiguration: MediaItem.AdsConfiguration ->
                                    getAdsLoader(adsConfiguration.adTagUri)
                                }
                                .setAdViewProvider {
                                    RelativeLayout(service.applicationContext)
                                }
                                .setLoadErrorHandlingPolicy(CustomRetryPolicy())
            }

            val contentMediaItemBuilder = MediaItem.Builder()
                    .setUri(Uri.parse(url))
                    .setAdTagUri(adTagUri)
                    .setMimeType(MimeTypes.AUDIO_MPEG)

            // With ExoPlayer active, the media source is set directly. Otherwise a Cast queue item
            // carrying title and artwork is attached as the item's tag.
            if (player == exoPlayer) {
                (player as ExoPlayer).setMediaSource(mediaSourceFactory.createMediaSource(contentMediaItemBuilder.build()))
            } else {
                val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)
                movieMetadata.putString(MediaMetadata.KEY_TITLE, source.title)
                movieMetadata.putString(MediaMetadata.KEY_ALBUM_TITLE, source.title)
                movieMetadata.addImage(WebImage(Uri.parse(source.imgSrc)))

                // The Cast media is identified by getPreferredSrc() alone, without the extras
                // appended to url.
                val mediaInfo = MediaInfo.Builder(source.getPreferredSrc())
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType("audio/x-unknown")
                        .setMetadata(movieMetadata)
                        .build();
                contentMediaItemBuilder.setTag(MediaQueueItem.Builder(mediaInfo).build())

                (player as CastPlayer).setMediaItems(listOf(contentMediaItemBuilder.build()), 0, startPosition)
            }
            // Both players are prepared, then moved to startPosition. On Cast the start position
            // is also passed to setMediaItems.
            player.prepare()
            player.seekTo(startPosition);
        });
    }

    /**
     * Rebuilt on each call, so every request sees the current access token. Example: with options
     * {"X-A": "1"} and no token, the result is {"Authorization": "", "X-A": "1"}.
     */
    fun getCustomHeaders(): Map<String, String> {
        val requestHeaders = mutableMapOf<String, String>()
        requestHeaders["Authorization"] = ApiClient.accessToken ?: ""
        STCore.instance.options.requestHeaders.forEach {
            requestHeaders[it.key] = it.value
        }
        return requestHeaders;
    }

    override fun release() {
        // The notification is detached before the players are released, so it is no longer bound
        // to a released player.
        clearNotification()
        exoPlayer.release()
        castPlayer.release()
        releaseAdsLoader()
    }

    override fun requestPlay() {
        // A non-null playerError means the player stopped after a failure, and it has to be
        // prepared again before it can play.
        player.playerError?.let {
            // Re-prepare the player after an error before playing again
            Log.d(TAG, "requestPlay player error : $it")
            player.prepare()
        }
        player.playWhenReady = true
        player.play()
    }

    override fun requestPause() {
        player.playWhenReady = false
        player.pause()
    }

    override fun requestForward() {
        // Skips forward 30 seconds. Example: at 95000 ms it seeks to 125000 ms.
        requestTimeUpdate(player.currentPosition + 30000)
    }

    override fun requestBackward() {
        // Not before the start: ExoPlayer keeps a negative position as it is given.
        requestTimeUpdate(maxOf(player.currentPosition - 30000, 0))
    }

    /**
     * Listeners get the requested position, not the position the player ends up at after the seek.
     */
    override fun requestTimeUpdate(positionMs: Long) {
        player.seekTo(positionMs)
        STPlayer.instance?.onPlayerDidSeek?.listeners?.forEach {
            it.invoke(positionMs)
        }
    }

    override fun setSpeed(speed: Double) {
        currentSpeed = speed
        // PlaybackParameters takes a float, so the double speed is narrowed. Example: 1.25 becomes
        // 1.25f.
        val param = PlaybackParameters(speed.toFloat())
        player.playbackParameters = param
    }

    override fun getSpeed(): Double {
        // Reads the speed back from the active player, which can differ from currentSpeed after
        // setCurrentSpeed alone.
        return player.playbackParameters.speed.toDouble()
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(playWhenReady, reason)

        // Playing is posted as soon as play is requested, even before the media is ready.
        // onPlaybackStateChanged may then post Loading.
        if (playWhenReady) STPlayer.instance?.currentState?.postValue(STPlayerState.Playing)
        else {
            STPlayer.instance?.currentState?.postValue(STPlayerState.Paused)
            onPlayerPaused()
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)

        Log.d(TAG, "State : $playbackState")

        // State changes are handled only while playWhenReady is true. A READY, BUFFERING, ENDED or
        // IDLE state reached while paused posts nothing.
        if (player.playWhenReady) {
            if (playbackState == Player.STATE_READY) {
                onPlayerSuccess()
                STPlayer.instance?.currentState?.postValue(STPlayerState.Playing)
                if (!trackHasStarted) {
                    STPlayer.instance?.onTrackStarted?.listeners?.forEach {
                        STPlayer.instance?.currentTrack?.value?.let { track -> it.invoke(track) }
                    }

                    trackHasStarted = true
                }
            } else if (playbackState == Player.STATE_BUFFERING) {
                STPlayer.instance?.currentState?.postValue(STPlayerState.Loading)
            } else if (playbackState == Player.STATE_ENDED) {
                // ENDED is acted on only when a current track exists, so onTrackEnd and
                // auto-advance both need it.
                STPlayer.instance?.currentTrack?.value?.let { track ->
                    STPlayer.instance?.onTrackEnd?.listeners?.forEach {
                        it.invoke(track)
                    }

                    // Auto-advance happens only when the track ended while playing and a current
                    // track is set. A sleep timer set to the end of the chapter stops here instead.
                    val timer = STPlayer.instance?.playerTimer
                    if (timer?.getValue() == STSleepTimer.AT_END_OF_CURRENT_CHAPTER) {
                        timer.clear()
                        STPlayer.instance?.stop()
                    } else if (STPlayer.instance?.hasNext() == true) STPlayer.instance?.next()
                }
            } else if (playbackState == Player.STATE_IDLE) {
                STPlayer.instance?.currentState?.postValue(STPlayerState.Paused)
            }
        }
    }

    //
    // Notification
    //

    override fun setNotificationManager() {
        // Posts the playback notification on the low-importance channel. Its title comes from the
        // current content, its text from currentSource, and its large icon from the current
        // track's image.
        playerNotificationManager = PlayerNotificationManager(
                service.applicationContext,
                getChannelId(),
                NotificationUtil.IMPORTANCE_LOW,
                object : PlayerNotificationManager.MediaDescriptionAdapter {

                    override fun createCurrentContentIntent(player: Player): PendingIntent? {
                        val intent = Intent(service.applicationContext, STPlayerActivity::class.java)
                        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier intent under
                        // the same code before opening STPlayerActivity.
                        return PendingIntent.getActivity(service.applicationContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
                    }

                    override fun getCurrentContentText(player: Player): String? {
                        return currentSource?.title ?: ""
                    }

                    override fun getCurrentContentTitle(player: Player): String {
                        return STPlayer.instance?.currentContent?.value?.title ?: ""
                    }

                    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
                        // Glide loads the image asynchronously and returns it later through
                        // callback.onBitmap. The method itself returns null, so the first post has
                        // no large icon.
                        Glide.with(service.applicationContext)
                                .asBitmap()
                                .load(STPlayer.instance?.currentTrack?.value?.imgSrc)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        callback.onBitmap(resource)
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }
                                })
                        return null
                    }
                },
                object : PlayerNotificationManager.NotificationListener {
                    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
                        super.onNotificationPosted(notificationId, notification, ongoing)
                        // The service stays in the foreground while playback is ongoing, or always
                        // if the notification is not dismissible. Otherwise it leaves the
                        // foreground and keeps the notification.
                        if (ongoing || !STCore.instance.options.isPlayerNotificationDismissible) {
                            service.startForeground(notificationId, notification)
                        } else {
                            service.stopForeground(false)
                        }
                    }

                    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                    }
                }
        )
        // Next and previous buttons are hidden. The dispatcher gives notification rewind and
        // fast-forward 30-second steps, the same as requestBackward and requestForward.
        playerNotificationManager.setUseNextAction(false)
        playerNotificationManager.setUsePreviousAction(false)
        playerNotificationManager.setPlayer(player)
        playerNotificationManager.setControlDispatcher(
                DefaultControlDispatcher(30000, 30000)
        )
    }

    fun clearNotification() {
        // Detaching the player removes the notification. setNotification attaches the active
        // player again.
        playerNotificationManager.setPlayer(null)
    }

    fun setNotification() {
        playerNotificationManager.setPlayer(player)
    }

    private fun getChannelId(): String {
        // Channels exist only from API 26 on. Older versions use the channel id without creating a
        // channel.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        } else {
            CHANNEL_ID
        }
    }

    @RequiresApi(26)
    private fun createNotificationChannel(): String {
        val channelName = "Audio Player"
        val channel = NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW)
        channel.enableVibration(false)
        channel.lightColor = Color.BLUE

        val notificationManager = service.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        return CHANNEL_ID
    }

    //
    // ADS
    //

    fun getAdsLoader(adTagUri: Uri): AdsLoader? {
        // A different ad tag releases the current loader, so one loader never serves two tags.
        // With the same tag, the existing loader is kept.
        if (adTagUri != loadedAdTagUri) {
            releaseAdsLoader()
            loadedAdTagUri = adTagUri
        }
        if (adsLoader == null) {
            adsLoader = ImaAdsLoader.Builder(service.applicationContext)
                    .setAdEventListener { adEvent ->
                        when (adEvent.type) {
                            AdEvent.AdEventType.AD_PROGRESS -> {
                                STPlayer.instance?.isPlayingAd?.postValue(true)
                            }
                            AdEvent.AdEventType.PAUSED -> {
                                STAds.instance?.triggerOnAdvertPaused(adEvent.ad.adId)
                            }
                            AdEvent.AdEventType.COMPLETED -> {
                                STPlayer.instance?.isPlayingAd?.postValue(false)
                                STAds.instance?.triggerOnAdvertFinished(adEvent.ad.adId)
                            }
                            AdEvent.AdEventType.STARTED -> {
                                STAds.instance?.triggerOnAdvertInit(adEvent.ad.adId)
                            }
                        }
                    }
                    .build()
        }
        // The loader is bound to the player active at this moment, which is the one _setSource is
        // about to load.
        adsLoader?.setPlayer(player)
        return adsLoader
    }

    private fun releaseAdsLoader() {
        // isPlayingAd is reset before release, so the UI does not stay in ad mode once the loader
        // is gone.
        STPlayer.instance?.isPlayingAd?.postValue(false)
        adsLoader?.release()
        adsLoader = null
        loadedAdTagUri = null
    }

    //
    // Cast Support
    //

    override fun onCastSessionAvailable() {
        // Cast availability moves playback to the CastPlayer, and losing the session moves it back
        // to ExoPlayer.
        setCurrentPlayer(castPlayer)
    }

    override fun onCastSessionUnavailable() {
        setCurrentPlayer(exoPlayer)
    }

    /**
     * Switching keeps the playback position and speed. The old player is stopped and emptied, the
     * notification and the chosen speed move to the new player, then the current track is reloaded
     * on it through setSource.
     */
    private fun setCurrentPlayer(currentPlayer: Player) {
        // Switching to the player that is already active does nothing, so a repeated session
        // callback does not reload the track.
        if (player == currentPlayer) {
            return
        }

        // Player state management.
        var playbackPositionMs = C.TIME_UNSET
        // An ended track hands over C.TIME_UNSET instead of its end position.
        if (player.playbackState != Player.STATE_ENDED) {
            playbackPositionMs = player.currentPosition
        }

        // Stop the old player.
        player.stop()
        player.clearMediaItems()

        // Set the new player.
        player = currentPlayer
        setNotification()
        // The stored speed is applied to the new player, because the old player's parameters do
        // not carry over.
        setSpeed(currentSpeed)

        // Reload the current track on the new player.
        currentSource?.let {
            // Nothing is reloaded if no track was ever set. Otherwise the content check in
            // setSource runs again.
            setSource(it, playbackPositionMs)
        }
    }
}
