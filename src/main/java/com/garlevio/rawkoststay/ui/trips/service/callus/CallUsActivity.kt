/*
 * Starts a direct phone call, as soon as the screen opens, to the number passed in the
 * "numberCall" intent extra. If CALL_PHONE is already granted, onCreate fires the ACTION_CALL
 * intent at once. Otherwise it asks for the permission with request code 1, and
 * onRequestPermissionsResult starts the call once the user grants it. The number is kept in a
 * field so both paths build the same tel: URI. Two helpers show a one-button message dialog titled
 * Warning or Success.
 */
package com.garlevio.rawkoststay.ui.trips.service.callus

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService

class CallUsActivity : AppCompatActivity() {

    private val api: ApiService = ApiFactory.apiService
    /**
     * Kept as the fallback when the intent has no numberCall extra, which gives the URI tel: with
     * no number after it.
     */
    var numberCall: String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_call_us)
        numberCall = intent.getStringExtra("numberCall") ?: numberCall

        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:" + numberCall)

        // requestPermissions returns at once and its result arrives later, so in that case the call
        // is started from onRequestPermissionsResult once the user grants it.
        if (ActivityCompat.checkSelfPermission(this@CallUsActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, no request is made here, so the
            // call does not start on this path.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this@CallUsActivity, Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this@CallUsActivity, arrayOf(Manifest.permission.CALL_PHONE), 1)
            }
        } else {
            startActivity(intent)
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1 matches the one used in onCreate; an empty grantResults, as from a
        // cancelled request, starts no call.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + numberCall)))
        }
    }

    /**
     * Shows a modal alert whose only button just dismisses it; dialogSuccess below differs only in
     * its title.
     */
    fun dialogError(msg: String){

        var builder = AlertDialog.Builder(this@CallUsActivity)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK"){dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    fun dialogSuccess(msg: String){

        var builder = AlertDialog.Builder(this@CallUsActivity)
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK"){dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

}
