/*
 * Serves as the object a page calls through JavaScript: postMessage parses the JSON into a Message
 * and branches on act. "copy" puts data on the clipboard, "download" queues data as a URL with
 * DownloadManager, "redirect" opens data with ACTION_VIEW, and any other act does nothing.
 * Download progress is polled on a separate thread, and each status change is shown as a toast on
 * the UI thread, which requires mContext to resolve to an Activity.
 */
package com.garlevio.rawkoststay.ui.trips.active.paynow

import android.app.Activity
import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast
import com.google.android.material.internal.ContextUtils
import org.json.JSONException
import java.io.File

class WebAppInterface
/** Instantiate the interface and set the context  */
constructor(private val mContext: Context) {

    // The annotation makes the method callable from page JavaScript, and such calls arrive on a
    // WebView background thread, not the main thread.
    @JavascriptInterface
    @Throws(JSONException::class)
    fun postMessage(json: String) {

        // A malformed payload throws JSONException here, which propagates out of postMessage.
        val msg = Message(json)

        println(msg.act)
        println(msg.data)


        if (msg.act.equals("copy")) {
            msg.data?.let { copyTextToClipboard(it) }
        } else if (msg.act.equals("download")) {

            Log.e("TAG","Download URL: ${msg.data}")

            msg.data?.let { downloadImage(it) }

            Log.e("TAG","Download URL DONE ")

        } else if (msg.act.equals("redirect")) {

            // The URI opens in whatever app handles ACTION_VIEW for it, for example a browser for
            // an https address.
            val uri = Uri.parse(msg.data)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            mContext.startActivity(intent)

        }

    }


    /** downloadImage From URL */
    private fun downloadImage(url: String)  {

        val direct = File(Environment.DIRECTORY_PICTURES)
        if (!direct.exists()) {
            direct.mkdirs()
        }
        // Takes everything after the last slash, so "a/b/c.png" gives "c.png"; with no slash
        // lastIndexOf returns -1 and the whole string is used.
        val vaFileName = url.substring(url.lastIndexOf("/") + 1)
        val downloadManager = mContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)

            // Allows Wi-Fi or mobile data but not roaming, and saves into the public directory
            // named by direct's path under the same file name.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle(vaFileName)
                .setDescription("")
                .setDestinationInExternalPublicDir(
                    direct.toString(), url.substring(url.lastIndexOf("/") + 1)
                )

        // The returned id is the only link to this download, used to filter the status query
        // below.
        var downloadId = downloadManager.enqueue(request)
        val query = DownloadManager.Query().setFilterById(downloadId)

        // Polls the download's row in a loop; if the row is gone, moveToFirst fails and the loop
        // ends through break.
        Thread{

            var downloading = true
            var msg = ""
            var lastMsg = ""

            while (downloading) {

                val cursor = downloadManager.query(query)
                if (!cursor.moveToFirst()) {
                    cursor.close()
                    break
                }

                val currentStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                // A failed download never changes state again, so stop polling then as well
                if (currentStatus == DownloadManager.STATUS_SUCCESSFUL || currentStatus == DownloadManager.STATUS_FAILED) {
                    downloading = false
                }

                msg = statusMessage(url, direct, cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)))
                // A toast is shown only when the text changes, so a run of Pending, Downloading
                // and success produces three toasts rather than one per poll.
                if (msg != lastMsg) {
                    // The non-null assertion throws on this thread if mContext does not resolve to
                    // an Activity.
                    val activity: Activity = ContextUtils.getActivity(mContext)!!
                    // Toasts have to be posted from the UI thread, so the polling thread hands the
                    // toast to runOnUiThread.
                    activity.runOnUiThread{

                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()

                    }
                    lastMsg = msg

                }
                // Each pass opens a fresh cursor, so it is closed here before the next query.
                cursor.close()
            }

        }.start()


    }

    /** Copy To Clipboard */
    private fun copyTextToClipboard(textToCopy: String) {

        val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", textToCopy)
        clipboard.setPrimaryClip(clip)

        // Confirms the copy with a long toast after the clip is set.
        val toast = Toast.makeText(mContext, "Success copied to clipboard", Toast.LENGTH_LONG)
        toast.show()
    }

    /** A simple method used to return the state of a Downloading process as a String */
    private fun statusMessage(url: String, directory: File, status: Int) = when (status) {
        DownloadManager.STATUS_PENDING -> "Pending"
        DownloadManager.STATUS_PAUSED -> "Paused"
        DownloadManager.STATUS_RUNNING -> "Downloading..."
        DownloadManager.STATUS_SUCCESSFUL -> "Image downloaded successfully in $directory" + File.separator + url.substring(
            url.lastIndexOf("/") + 1
        )
        DownloadManager.STATUS_FAILED -> "Download has been failed, please try again"
        else -> "There's nothing to download"
    }

}
