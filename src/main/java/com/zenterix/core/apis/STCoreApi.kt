/*
 * On first use, installs STAuthenticator on ApiClient's builder and then builds the shared
 * DefaultApi; refreshToken always reads and writes through PrefUtils.
 */
package com.zenterix.core.apis

import com.zenterix.api.apis.DefaultApi
import com.zenterix.api.infrastructure.ApiClient
import com.zenterix.core.utils.PrefUtils

object STCoreApi {
    var refreshToken: String?
        set(value) {
            PrefUtils.refreshToken = value
        }
        get() {
            return PrefUtils.refreshToken
        }

    val api: DefaultApi

    init {
        // add interceptor
        ApiClient.getBuilder().addInterceptor(STAuthenticator())
        // The zenterix.api.url system property overrides the base URL.
        api = DefaultApi(System.getProperty("zenterix.api.url", "https://api.provider.example/"))
    }
}
