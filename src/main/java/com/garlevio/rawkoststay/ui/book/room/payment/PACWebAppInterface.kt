/*
 * Bridges a payment web page's JavaScript to the booking API. The page reports a tokenization
 * result, and only status "1" with a non-empty single-use token leads to a request. That request
 * is built from values kept in three SharedPreferences sessions and sent on the IO dispatcher,
 * with the passed-in progress dialog shown from the main thread first. The response is then read
 * on the main thread: status code "000" shows a success dialog whose OK button returns to
 * MainActivity, and any other outcome shows a warning dialog.
 */
package com.garlevio.rawkoststay.ui.book.room.payment

import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.util.Log
import android.webkit.JavascriptInterface

import androidx.appcompat.app.AlertDialog

import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.pac.PACQRResponse
import com.garlevio.rawkoststay.util.SessionManager

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Response

class PACWebAppInterface(private val mContext: Context, private val progressDialog: ProgressDialog) {

    /**
     * Taken once from ApiFactory when the interface is constructed.
     */
    val api: ApiService = ApiFactory.apiService

    // Called from the payment page's JavaScript with the tokenization result
    @JavascriptInterface
    fun toastText(json: String) {
        // JSONObject throws JSONException on malformed text, and getString throws when "status" is
        // absent; neither is caught here.
        val obj = JSONObject(json)
        Log.d("TAG", "Status : " + obj.getString("status"))
        Log.d("TAG", "singleUseToken present : " + (obj.optString("singleUseToken") != ""))
       // optString returns "" for a missing key, so an absent token and an empty token are treated
       // the same way.
       if (obj.getString("status") == "1" ){
           if (obj.optString("singleUseToken") == ""){

           }
           else{
               bookingTransaction(mContext, obj.optString("singleUseToken"))
           }
       }
    }

    private fun bookingTransaction(mContext: Context, singleUseToken: String) {
         // "room" supplies the order id and total, "pacCash" the account number, and "userLogin"
         // the access token and user id.
         val roomSess  = SessionManager(mContext, "room").sharedPreferences()
        val translateSess  = SessionManager(mContext, "pacCash").sharedPreferences()
        val userDetails  = SessionManager(mContext, "userLogin").sharedPreferences()
        var token   = userDetails.getString("accessToken", " ")
        var userId   = userDetails.getString("userId", " ")

        var orderId = roomSess.getString("orderIdPayment", "")
        var totalBayar = roomSess.getString("totalBayar", "0")
        var noHp = translateSess.getString("accountNo", "")

        // Current time in UTC to the second, formatted with no zone suffix.
        val timeStamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC)
            .format(Instant.now())
        var session  = JSONObject()
        session.put("userId", userId)
        session.put("timestamp", timeStamp )

        var payload  = JSONObject()
        payload.put("singleUseToken", singleUseToken)
        payload.put("amount", totalBayar )
        payload.put("phoneNo", noHp )
        payload.put("bookingCode", orderId )


        // The body is
        // {"session":{userId,timestamp},"payload":{singleUseToken,amount,phoneNo,bookingCode}},
        // and amount is sent as the stored string.
        var json  = JSONObject()
        json.put("session", session)
        json.put("payload", payload)

        val requestBody = json.toString()
            .toRequestBody("application/json".toMediaTypeOrNull())

        // Declared outside the coroutine so the timeout block can write it and the main-thread
        // block can read it; it stays null after a timeout or an exception.
        var qrResponse: Response<PACQRResponse>? = null

        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main){
                loadingOn()
            }
            // The timeout is 100000 ms, or 100 seconds; on expiry the block is cancelled and
            // yields null.
            withTimeoutOrNull(100000) {
                try {
                    // A null token makes !! throw, and the catch logs that like any network
                    // failure.
                    qrResponse = api.pacBookingTransaction(token!!, requestBody)
                } catch(e: Exception) {
                    Log.d(ContentValues.TAG, "catch get pacBookingTransaction: ${e.message}")
                }
            }
            withContext(Dispatchers.Main) {
                // With no response or body, status is null and toString() gives "null", which
                // never equals "000", so the warning shows the fallback text.
                var status    = qrResponse?.body()?.status?.statusCode
                var statCode       = status.toString()
                var statDesc       = qrResponse?.body()?.status?.statusDesc ?: "Payment could not be completed"

                Log.e("TAG", "Status Code : $statCode")
                if(statCode == "000"){
                    withContext(Dispatchers.Main) {
                        dialogSuccess("$statDesc")
                    }
                }else{
                    withContext(Dispatchers.Main) {
                        dialogError("${statDesc}.")
                    }
                }
                // Runs after either dialog is shown, so the spinner closes behind the dialog.
                loadingOff()
            }
        }
    }

    fun dialogSuccess(msg: String){
        var dlg =  AlertDialog.Builder(mContext)
        dlg.setTitle("Success")
        dlg.setIcon(R.mipmap.ic_dip)
        dlg.setPositiveButton("OK"){ dialog, which ->
            dialog.dismiss()
            goToHome()
        }

        dlg.setMessage(msg)
        dlg.show()
    }

    fun dialogError(msg: String){
        var dlg =  AlertDialog.Builder(mContext)
        dlg.setTitle("Warning")
        dlg.setIcon(R.mipmap.ic_dip)
        dlg.setPositiveButton("OK"){ dialog, which ->
            dialog.dismiss()
        }

        dlg.setMessage(msg)
        dlg.show()
    }

    fun goToHome(){
        val intent=Intent(mContext, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK discards the current task so MainActivity becomes its root;
        // NEW_TASK is also needed when mContext is not an Activity.
        intent.flags=Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        mContext.startActivity(intent)
    }


    /**
     * Touches the dialog, so it must run on the main thread, which bookingTransaction ensures.
     */
    fun loadingOn() {
        if (progressDialog!=null)
            progressDialog.setMessage("Waiting for Payment...")
        if (progressDialog!=null)
            progressDialog.show()
    }

    fun loadingOff() {
        if (progressDialog!=null)
            progressDialog.dismiss()
    }

}
