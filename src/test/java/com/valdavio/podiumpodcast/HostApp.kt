package com.valdavio.podiumpodcast

import android.content.pm.ProviderInfo
import android.media.MediaFormat
import androidx.startup.InitializationProvider
import com.google.android.exoplayer2.audio.MpegAudioUtil
import com.google.android.exoplayer2.offline.DownloadService
import com.zenterix.core.services.offline.DownloadManagerSingleton
import com.zenterix.core.services.offline.STAudioDownloadService
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.Zenterix
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import stubs.Servers

/**
 * The app as the phone starts it, with Robolectric as the host (robolectric.properties names this
 * class): each test is a new process, so no SDK is left over from the previous one; the
 * replacement servers run and the settings point at them; the phone's MP3 decoder is there; and
 * the manifest's startup provider runs before App.onCreate, as Android runs content providers
 * (Robolectric runs them after it).
 */
class HostApp : App() {
    override fun onCreate() {
        Servers.start()
        newProcess()
        // A phone names the app's process after its package (Robolectric leaves it null, and
        // WorkManager would take this for a secondary process and run no work).
        applicationInfo.processName = packageName
        addMp3Decoder()
        Host.network(wifi = false, this)
        runCatching { Zenterix.getInstance().release() }
        InitializationProvider().attachInfo(this, ProviderInfo().apply {
            authority = "$packageName.androidx-startup"
            packageName = this@HostApp.packageName
            name = InitializationProvider::class.java.name
        })
        super.onCreate()
    }

    /**
     * On a phone each test's app would be a new process; here statics outlive a test, so what the
     * previous one started goes: its services, its player, its offline tracks (bound to its database),
     * its download manager and cache.
     */
    private fun newProcess() {
        Host.forget()
        STAudioDownloadService.cache?.release()
        STAudioDownloadService.cache = null
        static(STPlayer::class.java.name + "\$Holder", "instance").set(null, null)
        static(STOffline::class.java.name, "_instance").set(null, null)
        static(DownloadManagerSingleton::class.java.name, "instance").set(null, null)
        (static(DownloadService::class.java.name, "downloadManagerHelpers").get(null) as MutableMap<*, *>).clear()
    }

    private fun static(type: String, name: String) = Class.forName(type).getDeclaredField(name).apply { isAccessible = true }

    /** A phone's "audio/mpeg" MediaCodec: each MP3 frame decodes to its samples, as 16-bit silence. */
    private fun addMp3Decoder() {
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG) }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(MP3_DECODER).setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build())
        var channels = 1
        ShadowMediaCodec.addDecoder(MP3_DECODER, ShadowMediaCodec.CodecConfig(MpegAudioUtil.MAX_FRAME_SIZE_BYTES, 2 * 1152 * 2,
            object : ShadowMediaCodec.CodecConfig.Codec {
                override fun onConfigured(format: MediaFormat, surface: android.view.Surface?, crypto: android.media.MediaCrypto?, flags: Int) {
                    channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                }

                override fun process(input: java.nio.ByteBuffer, output: java.nio.ByteBuffer) {
                    if (input.remaining() < 4) return
                    val samples = MpegAudioUtil.parseMpegAudioFrameSampleCount(input.getInt(input.position()))
                    input.position(input.limit())
                    output.put(ByteArray(maxOf(samples, 0) * 2 * channels))
                }
            }))
    }

    private companion object {
        const val MP3_DECODER = "c2.android.mp3.decoder"
    }
}
