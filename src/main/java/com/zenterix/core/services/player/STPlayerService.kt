/*
 * Keeps audio playback running as an Android service. On creation it builds an
 * STAudioControllerContainer, connects its player to the notification manager and hands the
 * container to the shared STPlayer. It then holds a partial wake lock and a high-performance Wi-Fi
 * lock while it runs. Both onDestroy and onTaskRemoved go through stop(), which undoes each of
 * these steps.
 */
package com.zenterix.core.services.player

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.IBinder
import android.os.PowerManager
import com.google.android.gms.cast.framework.CastContext
import com.zenterix.core.audioplayer.STAudioControllerContainer
import com.zenterix.sdk.features.STPlayer

class STPlayerService : Service() {

    companion object {
        const val PLAYER_NOTIFICATION_ID = 2
        /**
         * Set from STPlayer.instance in initAudioController and cleared in stop(); onBind returns
         * it cast to IBinder.
         */
        var instance: STPlayer? = null
    }

    private var playerContainer: STAudioControllerContainer? = null
    private lateinit var wakeLock: PowerManager.WakeLock
    private lateinit var wifiLock: WifiManager.WifiLock

    override fun onBind(intent: Intent?): IBinder? {
        return instance as IBinder?
    }

    override fun onCreate() {
        super.onCreate()

        initAudioController()

        val powerManager = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ZenteRix:wake-audio-lock")

        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "ZenteRix:wifi-audio-lock")

        // Creates or fetches the shared Cast context here, while the service starts.
        CastContext.getSharedInstance(this)

        lockResources()
    }

    override fun onDestroy() {
        super.onDestroy()

        stop()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)

        stop()
    }

    /**
     * This can run twice, from onTaskRemoved and then onDestroy; the isHeld check and the
     * null-safe calls make the second run skip the lock release and container release.
     */
    private fun stop() {
        unlockResources()

        stopForeground(true)
        playerContainer?.release()
        playerContainer = null
        instance?.playerContainer = null

        stopSelf()

        instance = null
        STPlayer.instance?.release()
    }

    private fun lockResources() {
        // The Wi-Fi lock is acquired and released together with the wake lock, so the wake lock's
        // isHeld state decides both.
        if (!wakeLock.isHeld) {
            wakeLock.acquire()
            wifiLock.acquire()
        }
    }

    private fun unlockResources() {
        if (wakeLock.isHeld) {
            wakeLock.release()
            wifiLock.release()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Not sticky, so the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY
    }

    /**
     * The container must exist before it is given to STPlayer.instance; onCreate calls this before
     * taking the locks.
     */
    internal fun initAudioController() {
        playerContainer = STAudioControllerContainer(this, applicationContext)
        playerContainer?.player?.setNotificationManager()
        instance = STPlayer.instance
        instance?.playerContainer = playerContainer
    }
}
