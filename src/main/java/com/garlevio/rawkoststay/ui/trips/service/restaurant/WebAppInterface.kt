/*
 * Receives messages from JavaScript in a web page and acts on them. postMessage parses the JSON
 * text into a Message, then either copies its data to the clipboard or opens it as a link through
 * the stored Context.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import android.widget.Toast

import org.json.JSONException

/** Instantiate the interface and set the context  */
internal class WebAppInterface(private val mContext: Context) {

    /** Handle a message from the web page: copy text or open a link  */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun postMessage(json: String) {
        val message = Message(json)
        println(message.act)
        println(message.data)
        // Any act other than copy or redirect is ignored, and a copy message with null data copies
        // nothing.
        if (message.act == "copy") {
            message.data?.let { copyTextToClipboard(it) }
        } else if (message.act == "redirect") {
            val uri = Uri.parse(message.data)
            val myIntent = Intent(Intent.ACTION_VIEW, uri)
            myIntent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing the component and selector leaves the intent to be resolved only by its
            // action, category and URI.
            myIntent.component = null
            myIntent.selector = null
            mContext.startActivity(myIntent)
        }
    }

    private fun copyTextToClipboard(textToCopy: String) {
        val clipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("text", textToCopy)
        clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(mContext, "Text copied to clipboard", Toast.LENGTH_LONG).show()
    }

}
