/*
 * Keeps link navigation inside the same web view by loading each requested URL there and returning
 * true.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import android.webkit.WebView
import android.webkit.WebViewClient

class LoadingWebViewClient: WebViewClient() {
    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        url?.let { view?.loadUrl(it) }
        return true
    }
}
