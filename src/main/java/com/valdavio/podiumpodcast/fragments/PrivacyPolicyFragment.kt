/*
 * Shows the privacy policy as a web page. The URL comes from a string resource and is loaded into
 * a WebView with JavaScript enabled and wide-viewport scaling.
 */
package com.valdavio.podiumpodcast.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.valdavio.podiumpodcast.R

class PrivacyPolicyFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.privacy_policy_fragment, null)
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        view.findViewById<WebView>(R.id.privacy_policy_webview).webViewClient = WebViewClient()
        view.findViewById<WebView>(R.id.privacy_policy_webview).webChromeClient = WebChromeClient()
        view.findViewById<WebView>(R.id.privacy_policy_webview).settings.javaScriptEnabled = true
        // Together with useWideViewPort, this zooms the page out so its full width fits the
        // screen.
        view.findViewById<WebView>(R.id.privacy_policy_webview).settings.loadWithOverviewMode = true
        view.findViewById<WebView>(R.id.privacy_policy_webview).settings.useWideViewPort = true
        view.findViewById<WebView>(R.id.privacy_policy_webview)
            .loadUrl(getString(R.string.privacy_policy_webview_url))

        return view
    }
}
