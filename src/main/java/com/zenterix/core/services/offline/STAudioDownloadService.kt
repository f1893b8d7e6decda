/*
 * Runs track downloads as an ExoPlayer foreground download service and mirrors each download's
 * state and progress into the Room table of offline track items. Each instance attaches one
 * listener to the shared download manager and starts a one-second timer that copies progress into
 * the database. The listener turns each download state into an offline state, posts completed or
 * failed notifications, and on a failure pauses the manager while the auth token is refreshed. All
 * database writes from the timer and the listener go through one single-thread dispatcher, so they
 * land in the order the changes were seen.
 */
package com.zenterix.core.services.offline

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.util.NotificationUtil
import com.google.android.exoplayer2.util.Util
import com.zenterix.R
import com.zenterix.core.db.STDbCore
import com.zenterix.core.utils.PrefUtils
import com.zenterix.sdk.features.STAuth
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STAuthResponse
import com.zenterix.sdk.models.offline.STOfflineState
import com.zenterix.sdk.models.offline.STTrackOfflineItemData
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * The base class gets the foreground notification id, its update interval, the channel id and name
 * resource, and 0 as the channel description resource.
 */
class STAudioDownloadService : DownloadService(
    FOREGROUND_NOTIFICATION_ID,
    DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL.toLong(),
    CHANNEL_ID,
    R.string.exo_download_notification_channel_name,
    0
) {

    /**
     * Instance field, so it starts false for each new service instance.
     */
    private var alreadyStarted = false

    /**
     * Polling timer for progress, created in onCreate and cancelled in onDestroy.
     */
    var currentTimer: Timer? = null

    /**
     * Null until the first getDownloadManager call; once set, later calls skip attaching the
     * listener, so each instance adds it once.
     */
    var downloadMngr: DownloadManager? = null

    private var notificationHelper: DownloadNotificationHelper? = null

    /**
     * While true, a completed download matches no branch, so it gets no notification and no
     * database write.
     */
    private var wasDeleting = false

    /**
     * Epoch milliseconds of the last token refresh attempt; 0 means the first failure always
     * triggers a refresh.
     */
    private var lastTimeRefreshTry = 0L

    companion object {

        private const val CHANNEL_ID = "ZenteRixSDKDownload"

        private const val FOREGROUND_NOTIFICATION_ID = 2000

        /**
         * Never changed in this class, so every completed or failed notification is posted under
         * id 0 and replaces the previous one.
         */
        private var nextNotificationId = 0

        var cache: Cache? = null

        // The state writes run one at a time, in the order of the changes: on the IO pool a
        // DOWNLOADING write could land after the COMPLETED one and replace it.
        private val stateWrites = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    override fun onCreate() {
        super.onCreate()
        // The helper must exist before getForegroundNotification or the listener runs, since both
        // dereference it with !!.
        notificationHelper = DownloadNotificationHelper(this, CHANNEL_ID)

        if (!alreadyStarted) {
            createDownloadNotificationChannel()
            alreadyStarted = true
        }

        // ExoPlayer fetches the shared manager only for the first instance; each instance attaches
        // its listener and settings here, before its first command.
        getDownloadManager()

        currentTimer = Timer()
        // Runs immediately and then every 1000 ms. The manager is read on the main thread, where it
        // runs; the DB writes stay off it, in order with the state writes.
        currentTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                Handler(Looper.getMainLooper()).post {

                    // The `downloadManager` property goes through getDownloadManager(), so each
                    // tick also reapplies the Wi-Fi preference and retry count. Filtering on
                    // states above STATE_QUEUED drops only queued downloads and keeps stopped,
                    // downloading, completed, failed and removing ones.
                    val downloads = downloadManager.currentDownloads
                        .filter { it.state > Download.STATE_QUEUED }

                    GlobalScope.launch(stateWrites) {
                        downloads.forEach {
                            STDbCore.db.stTrackOfflineItemDao().updateProgress(it.request.id, it.percentDownloaded)
                        }
                    }
                }
            }
        }, 0, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer ends with this service; the next instance starts its own.
        currentTimer?.cancel()
    }

    /**
     * Called by the base class and by the timer each second; setting maxParallelDownloads to 1
     * makes tracks download one at a time.
     */
    override fun getDownloadManager(): DownloadManager {
        val dManager = getDownloadManager(applicationContext)

        dManager.maxParallelDownloads = 1

        return dManager
    }

    /**
     * No Scheduler is given, so nothing restarts this service when the network requirement is met
     * again.
     */
    override fun getScheduler(): Scheduler? {
        return null
    }

    /**
     * Builds one progress notification over all current downloads and promotes the service to the
     * foreground with the same id the base class uses.
     */
    override fun getForegroundNotification(downloads: MutableList<Download>): Notification {
        val notification = notificationHelper!!.buildProgressNotification(
            applicationContext,
            android.R.drawable.stat_sys_download,
            null,
            null,
            downloads
        )
        startForeground(FOREGROUND_NOTIFICATION_ID, notification)
        return notification
    }

    /**
     * Blocking Room lookup by request id, called only from stateWrites coroutines; a null result
     * makes the caller skip the write.
     */
    internal fun getTrackByDownload(download: Download): STTrackOfflineItemData? {
        return STDbCore.db.stTrackOfflineItemDao().getData(download.request.id)
    }

    private fun createDownloadNotificationChannel() {
        // Notification channels exist only from API 26, so older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                CHANNEL_ID,
                applicationContext.getString(R.string.exo_download_notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            )

            val notificationManager = applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    private fun getDownloadManager(context: Context): DownloadManager {

        if (downloadMngr == null) {
            downloadMngr = DownloadManagerSingleton.getInstance(context)
            downloadMngr?.addListener(object : DownloadManager.Listener {

                override fun onDownloadChanged(
                    downloadManager: DownloadManager,
                    download: Download,
                    finalException: Exception?
                ) {
                    super.onDownloadChanged(downloadManager, download, finalException)

                    var notification: Notification? = null
                    // Branches are checked in order. For example, a STOPPED download writes QUEUED
                    // with its current percentage and leaves the notification null.
                    when {
                        download.state == Download.STATE_FAILED -> {
                            // The Room writes run on their own thread to stay off the listener's
                            // callback thread.
                            GlobalScope.launch(stateWrites) {
                                getTrackByDownload(download)?.let {
                                    it.state = STOfflineState.NOT_DOWNLOADED
                                    it.progress = 0f
                                    STDbCore.db.stTrackOfflineItemDao().insertAll(it)
                                }
                            }

                            // Runs after the reset is queued; the pause and token refresh are
                            // throttled to one try per minute.
                            pauseUntilTokenRefreshed()

                            // The request's data bytes, decoded as UTF-8, become the notification
                            // message.
                            notification = notificationHelper!!.buildDownloadFailedNotification(
                                applicationContext,
                                android.R.drawable.stat_sys_download_done,
                                null,
                                Util.fromUtf8Bytes(download.request.data)
                            )
                        }
                        (download.state == Download.STATE_DOWNLOADING) -> {
                            GlobalScope.launch(stateWrites) {
                                getTrackByDownload(download)?.let {
                                    it.state = STOfflineState.DOWNLOADING
                                    it.progress = download.percentDownloaded
                                    STDbCore.db.stTrackOfflineItemDao().insertAll(it)
                                }
                            }
                        }
                        (download.state == Download.STATE_COMPLETED) and !wasDeleting -> {
                            notification = notificationHelper!!.buildDownloadCompletedNotification(
                                applicationContext,
                                android.R.drawable.stat_sys_download_done,
                                null,
                                Util.fromUtf8Bytes(download.request.data)
                            )

                            GlobalScope.launch(stateWrites) {
                                getTrackByDownload(download)?.let {
                                    it.state = STOfflineState.DOWNLOADED
                                    it.progress = 100f
                                    STDbCore.db.stTrackOfflineItemDao().insertAll(it)
                                }
                            }

                            // Drops the foreground progress notification once a download
                            // completes.
                            stopForeground(true)
                        }
                        (download.state == Download.STATE_QUEUED) or (download.state == Download.STATE_STOPPED) -> {
                            GlobalScope.launch(stateWrites) {
                                getTrackByDownload(download)?.let {
                                    it.state = STOfflineState.QUEUED
                                    it.progress = download.percentDownloaded
                                    STDbCore.db.stTrackOfflineItemDao().insertAll(it)
                                }
                            }
                        }
                        // Only a removal clears the notification; other states leave it untouched
                        else -> if (download.state != Download.STATE_REMOVING) return
                    }
                    // ExoPlayer's NotificationUtil cancels the notification when given null, so
                    // the downloading, queued and stopped branches also clear the last completed
                    // or failed notification.
                    NotificationUtil.setNotification(applicationContext, nextNotificationId, notification)
                }
            })
        }

        // A preference that is not set counts as false, so any network is allowed.
        val isWifiRequiredForDownload = (PrefUtils.wifiRequiredForDownload ?: false)
        setDownloadConnectivityRequirements(isWifiRequiredForDownload)

        // Applied on every call, together with the network requirement.
        downloadMngr?.minRetryCount = 2

        return downloadMngr!!
    }

    /**
     * Example: with lastTimeRefreshTry at 0, a failure at time T refreshes; another failure at
     * T+30 s only logs; one at T+61 s refreshes again. The timestamp belongs to this instance
     * only.
     */
    internal fun pauseUntilTokenRefreshed() {
        val now = System.currentTimeMillis()
        val diff = now - lastTimeRefreshTry
        if (diff > 60_000) {
            lastTimeRefreshTry = now

            // Pausing before the refresh stops new failures from starting while the token is
            // renewed.
            downloadMngr?.pauseDownloads()

            // If there is no STAuth instance, no callback arrives and downloads stay paused.
            STAuth.instance?.refresh(object : STHttpCallback<STAuthResponse> {
                override fun onSuccess(data: STAuthResponse) {
                    downloadMngr?.resumeDownloads()
                }

                override fun onError(t: Throwable) {
                    Log.e("STAudioDownloadService", "Refresh token failed, pause all downloads")

                    // A failed refresh removes every current download from the manager rather than
                    // leaving it paused.
                    downloadMngr?.currentDownloads?.forEach { download ->
                        downloadMngr?.removeDownload(download.request.id)
                    }
                }
            })
        } else {
            // Do not refresh tokens...
            Log.v(this.javaClass.simpleName, "Do not refresh token as less than a minute ago we already tried")
        }
    }

    private fun setDownloadConnectivityRequirements(isWifiRequired: Boolean) {
        // NETWORK_UNMETERED limits downloads to unmetered networks such as Wi-Fi; NETWORK accepts
        // any connection.
        if (isWifiRequired)
            downloadMngr?.requirements = Requirements(Requirements.NETWORK_UNMETERED)
        else
            downloadMngr?.requirements = Requirements(Requirements.NETWORK)
    }

}
