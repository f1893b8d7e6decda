package com.zenterix.ui

import com.valdavio.podiumpodcast.Host
import com.valdavio.podiumpodcast.MainActivity
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import org.junit.Assert.assertTrue

/** Starts the app as a user does and waits for its main screen. */
fun startApp(): MainActivity {
    Host.launch()
    assertTrue(Host.until { Host.activities.any { it is MainActivity } })
    return Host.top as MainActivity
}

/** A content of the replacement server's catalogue, through the SDK. */
fun content(key: String): STContent {
    assertTrue(Host.until { NetworkHelper.connectionLiveData.value?.isConnected == true }) // else it is read from Room
    var content: STContent? = null
    STContents.getInstance().getContent(key, object : STHttpCallback<STContent> {
        override fun onSuccess(data: STContent) { content = data }
        override fun onError(t: Throwable) = throw t
    })
    assertTrue(Host.until { content != null })
    return content!!
}
