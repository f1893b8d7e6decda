/*
 * Builds a settings screen whose three switches mirror stored preferences and whose two rows open
 * the privacy policy and the consent preferences. Each switch is first set from PreferencesUtils
 * and only afterwards given a change listener, so loading the stored values writes nothing back.
 * The Wi-Fi download switch goes through setWifiDownloadOnly, the delete-played switch writes its
 * preference directly, and the push switch stores its flag only once the Firebase topic call
 * completes. Navigation uses the NavController found from the clicked row.
 */
package com.valdavio.podiumpodcast.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.google.firebase.messaging.FirebaseMessaging
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.oldsdk.PreferencesUtils
import com.zenterix.sdk.Zenterix
import com.zenterix.sdk.helpers.NetworkHelper
import io.didomi.sdk.Didomi

class SettingsFragment: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.settings_fragment, null)

        // The !! turns a missing view or a null stored value into a NullPointerException here
        // rather than a silent default.
        val wifiDownloadSwitch = view.findViewById<SwitchCompat>(R.id.wifi_download_settings)!!
        wifiDownloadSwitch.isChecked = PreferencesUtils(requireContext()).wifiDownloadOnly!!

        val deleteDownloadsSwitch = view.findViewById<SwitchCompat>(R.id.episode_options_delete_download_settings)!!
        deleteDownloadsSwitch.isChecked = PreferencesUtils(requireContext()).deleteReadEpisodes!!

        view.findViewById<SwitchCompat>(R.id.push_settings).also{sw ->
            sw.isChecked = PreferencesUtils(requireContext()).notificationsActivated!!
        }

        // Listeners are attached after the isChecked assignments above; attached first, those
        // assignments could fire them, rewriting each preference and, for the push switch,
        // starting a topic call.
        view.findViewById<SwitchCompat>(R.id.wifi_download_settings).also{sw ->
            sw.setOnCheckedChangeListener { _, isChecked ->
                setWifiDownloadOnly(requireContext(), wifiDownloadOnly = isChecked)
            }
        }

        view.findViewById<SwitchCompat>(R.id.episode_options_delete_download_settings).also{sw ->
            sw.setOnCheckedChangeListener { _, isChecked ->
                PreferencesUtils(requireContext()).deleteReadEpisodes = isChecked
            }
        }

        view.findViewById<SwitchCompat>(R.id.push_settings).also{sw ->
            sw.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // The stored flag waits for the subscription result; on failure it is set to
                    // false, so the next time this view is built the switch shows off even though
                    // the user turned it on.
                    FirebaseMessaging.getInstance().subscribeToTopic("news")
                        .addOnCompleteListener { task ->
                                if (task.isSuccessful) {
                                    // view.context is used because this listener runs later,
                                    // possibly after the fragment is detached, when requireContext
                                    // would throw.
                                    PreferencesUtils(view.context).notificationsActivated = isChecked
                                } else {
                                    PreferencesUtils(view.context).notificationsActivated = false
                                }
                        }
                } else {
                    FirebaseMessaging.getInstance()
                        .unsubscribeFromTopic("news")
                        .addOnCompleteListener { task ->
                                if (task.isSuccessful) {
                                    PreferencesUtils(view.context).notificationsActivated = isChecked
                                } else {
                                    // A failed unsubscribe records true, the state before the
                                    // toggle.
                                    PreferencesUtils(view.context).notificationsActivated = true
                                }
                        }

                }
            }
        }

        view.findViewById<LinearLayout>(R.id.settings_privacy_policy).also{ll ->
            ll.setOnClickListener {
                it.findNavController().navigate(R.id.action_settingsFragment_to_privacyPolicyFragment)
            }
        }

        view.findViewById<LinearLayout>(R.id.settings_cookies).also{ll ->
            ll.setOnClickListener {
                (activity)?.let{hostActivity ->
                    Didomi.getInstance().showPreferences(hostActivity as AppCompatActivity?)
                }
            }
        }

        return view
    }

    /**
     * Writes through the shared PreferencesUtils instance, while the other switches create a new
     * PreferencesUtils each time, and sets the SDK's download requirement.
     */
    fun setWifiDownloadOnly(context: Context, wifiDownloadOnly: Boolean) {
        PreferencesUtils.getInstance(context).wifiDownloadOnly = wifiDownloadOnly
        Zenterix.getInstance().setWifiRequiredForDownload(wifiDownloadOnly)

        NetworkHelper.connectionLiveData.value?.type
    }
}
