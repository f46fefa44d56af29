/*
 * Acts as the JavaScript bridge for a WebView that scans a payment QR code, and sends the booking
 * payment to the server. toastText parses the JSON the page reports, and passes the single-use
 * token to onResultSuccess when the status is "1". bookingTransaction builds the request from
 * three SharedPreferences stores, sends it through api on the IO dispatcher, and switches to Main
 * to show the progress dialog before the call and the result dialog after it. A "000" status code
 * shows the success dialog, whose OK returns to MainActivity in a fresh task; any other outcome
 * shows a warning.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import android.app.ProgressDialog
import android.content.ContentValues.TAG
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

class PACWebAppQrInterface(private val mContext: Context, private val progressDialog:ProgressDialog) {

    internal val api: ApiService = ApiFactory.apiService
    /**
     * The owner must set this before the page reports a result; while it is null, a successful
     * status is dropped with no effect.
     */
    var onResultSuccess: ((token: String) -> Unit)? = null

    /**
     * Called from the page's JavaScript on a WebView background thread, not the UI thread, so
     * onResultSuccess runs on that thread too. getString throws if "status" is missing; a missing
     * "singleUseToken" reads as "".
     */
    @JavascriptInterface
    fun toastText(json: String) {
        val jsonObject = JSONObject(json)
        val status = jsonObject.getString("status")
        Log.d("TAG", "Status : $status")
        val singleUseToken = jsonObject.optString("singleUseToken")
        Log.d("TAG", "singleUseToken : $singleUseToken")

        // For example, {"status":"1","singleUseToken":"abc"} calls the callback with "abc", while
        // status "0" or a missing token does nothing.
        if (status == "1" && singleUseToken != "") {
            onResultSuccess?.invoke(jsonObject.optString("singleUseToken"))
        }

    }

    /**
     * Reads the order id and amount from the "room" store, the account number from "pacCash", and
     * credentials from "userLogin"; missing keys fall back to the defaults given, such as amount
     * "0".
     */
    private fun bookingTransaction(context: Context, singleUseToken: String?) {
        //payment
        val infoPayment = SessionManager(context, "room")
        val prefPayment = infoPayment.sharedPreferences()
        val orderIdPayment = prefPayment.getString("orderIdPayment", "")
        val totalBayar = prefPayment.getString("totalBayar", "0")

        val phoneNumber = SessionManager(context, "pacCash").sharedPreferences().getString("accountNo", "")

        val infoUser = SessionManager(context, "userLogin")
        val prefUser = infoUser.sharedPreferences()
        val accessToken = prefUser.getString("accessToken", " ")
        val userId = prefUser.getString("userId", " ")

        // The timestamp is formatted as year-month-day hour:minute:second in UTC, not in device
        // local time.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
        val timeStamp = formatter.format(Instant.now())

        val session = JSONObject()
        session.put("userId", userId)
        session.put("timestamp", timeStamp)

        val payload = JSONObject()
        payload.put("singleUseToken", singleUseToken)
        payload.put("amount", totalBayar)
        payload.put("phoneNo", phoneNumber)
        payload.put("bookingCode", orderIdPayment)

        // The body has the shape
        // {"session":{userId,timestamp},"payload":{singleUseToken,amount,phoneNo,bookingCode}}.
        val jsonObject = JSONObject()
        jsonObject.put("session", session)
        jsonObject.put("payload", payload)

        val RequestBody = jsonObject.toString().toRequestBody("application/json".toMediaTypeOrNull())

        GlobalScope.launch(Dispatchers.IO){
            var responsePacBookingTransaction: Response<PACQRResponse?>? = null
            withContext(Dispatchers.Main) {
                loadingOn()
            }
            // After 100 000 ms the block is cancelled and the response stays null; a thrown
            // exception is logged and also leaves the response null.
            withTimeoutOrNull(100_000) {
                try {
                    responsePacBookingTransaction = api.pacBookingTransaction(accessToken!!,RequestBody)
                } catch (e: Exception) {
                    Log.d(TAG, "catch get pacBookingTransaction: ${e.message}")
                }
            }
            withContext(Dispatchers.Main) {
                // With a null response or body, toString turns the missing value into the text
                // "null", so the error branch runs with the message "null. Please try again".
                val statusCode = responsePacBookingTransaction?.body()?.status?.statusCode.toString()
                val statusDesc = responsePacBookingTransaction?.body()?.status?.statusDesc.toString()
                Log.e("TAG","Status Code : $statusCode")
                if(statusCode == "000"){
                    withContext(Dispatchers.Main) {
                        dialogSuccess(statusDesc)
                    }
                }else{
                    withContext(Dispatchers.Main) {
                        dialogError("$statusDesc. Please try again")
                    }
                }
                // Runs in both branches, so the progress dialog closes after the result dialog
                // appears.
                loadingOff()
            }
        }
    }

    fun dialogSuccess(msg:String) {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialogInterface, i ->
            dialogInterface.dismiss()
            // Only the success dialog's OK button leaves the current screen.
            goToHome()
        }
        builder.setMessage(msg)
        builder.show()
    }

    fun dialogError(msg:String) {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialogInterface, i ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    fun goToHome(){
        val goToHome = Intent(mContext, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK starts MainActivity as the root of a new task and
        // discards the current back stack.
        goToHome.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        mContext.startActivity(goToHome)
    }

    /**
     * These dialog helpers touch UI components, so bookingTransaction calls them on the main
     * dispatcher.
     */
    fun loadingOn(){
        if (progressDialog != null) {
            progressDialog!!.setMessage("Waiting for Payment...")
        }
        if (progressDialog != null) progressDialog!!.show()
    }

    fun loadingOff(){
        if (progressDialog != null) progressDialog!!.dismiss()
    }

}
