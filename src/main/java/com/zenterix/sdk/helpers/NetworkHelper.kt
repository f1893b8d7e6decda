/*
 * Tracks whether a server can actually be reached and whether the current transport is Wi-Fi, and
 * publishes the result through a shared ConnectionLiveData. Forced checks, the periodic worker and
 * the network callback all lead to checkForConnection, which probes a URL on a background
 * coroutine and hands the outcome to a callback. All state lives in the companion object, so every
 * caller shares one type value, one live data and one callback. setupListener starts the worker,
 * and each run of the worker refreshes the state and registers the callback again.
 */
package com.zenterix.sdk.helpers

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.util.Log
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NetworkHelper {

    companion object {

        /**
         * Holds NetworkCapabilities.TRANSPORT_WIFI after checkCapability sees Wi-Fi on the
         * capabilities it is given, otherwise 2.
         */
        var type: Int = 2
        var connectionLiveData: ConnectionLiveData = ConnectionLiveData()

        /**
         * A single shared instance lets each worker run unregister exactly the callback that an
         * earlier run registered.
         */
        private val connectionCallback =
            object : ConnectivityManager.NetworkCallback() {
                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    checkCapability(networkCapabilities)
                }
                override fun onAvailable(network: Network) {
                    checkForConnection {
                        if (it) {
                            Log.i("NetworkHelper", "Network is Available")
                            connectionLiveData.postNetworkAvailable(true)
                        }
                    }
                }
                override fun onLost(network: Network) {
                    checkForConnection {
                        if (it) {
                            Log.i("NetworkHelper", "Network is Unavailable")
                            connectionLiveData.postNetworkAvailable(false)
                        }
                    }
                }
            }

        fun isNetworkAvailable(): Boolean {
            return connectionLiveData.value!!.isConnected
        }

        /**
         * The probe runs on Dispatchers.IO in GlobalScope, so this returns at once and block is
         * called later on a background thread, which is why callers post to the live data. A 200
         * or a 403 counts as reachable, so a server that refuses the request with 403 still gives
         * true. Any other code, or an IOException such as a connect timeout after 2500 ms, gives
         * false.
         */
        fun checkForConnection(block : (Boolean) -> Unit) {
            GlobalScope.launch(Dispatchers.IO) {
                // A system property can override the probe target; otherwise the built-in default
                // is used.
                val url = URL(System.getProperty("zenterix.probe.url", "https://api.zenterix.io/"))
                var urlc: HttpURLConnection? = null
                try {
                    urlc = url.openConnection() as HttpURLConnection
                    urlc.setRequestProperty("Connection", "close")
                    urlc.connectTimeout = 2500 // in milliseconds
                    urlc.connect()
                    if (urlc.responseCode == 200 || urlc.responseCode == 403) {
                        urlc.disconnect()
                        block(true)
                    } else {
                        block(false)
                    }
                } catch (e: IOException) {
                    block(false)
                } finally {
                    // Whatever the answer, the probe's connection is closed.
                    urlc?.disconnect()
                }
            }
        }

        fun forceCheck(context: Context) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetwork needs API 23, so on older devices this does nothing and the last
            // posted state stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                checkCapability(networkCapabilities)
            }
        }

        /**
         * Unique work under one name with REPLACE keeps a single schedule when this is called more
         * than once, instead of stacking workers.
         */
        fun setupListener(context: Context) {
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("ConnectivityWorker", ExistingPeriodicWorkPolicy.REPLACE, createWork());
        }

        private fun createWork(): PeriodicWorkRequest {
            // 15 minutes is the shortest interval that WorkManager allows for periodic work.
            return PeriodicWorkRequest.Builder(ConnectivityWorker::class.java, 15, TimeUnit.MINUTES)
                .build()
        }

        fun checkCapability(networkCapabilities: NetworkCapabilities?) {
            // Null capabilities, as when there is no active network, fall through to the else
            // branch.
            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                type = NetworkCapabilities.TRANSPORT_WIFI
            } else {
                type = 2
            }

            checkForConnection {
                if (it) {
                    Log.i("NetworkHelper", "Network is Available")
                    connectionLiveData.postNetworkAvailable(true)
                } else {
                    Log.i("NetworkHelper", "Network is Unavailable")
                    connectionLiveData.postNetworkAvailable(false)
                }
            }
        }
    }

    class ConnectivityWorker(context: Context, workerParams: WorkerParameters) :
        Worker(context, workerParams) {

        override fun doWork(): Result {
            val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkRequest = NetworkRequest.Builder()
                .build()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                checkCapability(networkCapabilities)
            }

            try {
                // Unregistering first keeps the shared callback from being registered twice across
                // runs; if it was never registered, the call throws and the catch only logs it.
                connectivityManager.unregisterNetworkCallback(connectionCallback)
            } catch (e: Exception) {
                Log.e(
                    "NetworkHelper",
                    "NetworkCallback for Wi-fi was not registered or already unregistered"
                )
            }

            connectivityManager.registerNetworkCallback(networkRequest, connectionCallback)
            // Success is returned without waiting for the probe, which finishes on its own
            // coroutine.
            return Result.success();
        }
    }

}
