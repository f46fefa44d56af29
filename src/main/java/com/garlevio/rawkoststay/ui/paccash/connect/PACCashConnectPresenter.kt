/*
 * Presenter for linking a phone number to a PAC Cash merchant in two steps. doConnect sends the
 * merchant ID and phone number; on status "000" it asks the view to show OTP entry with the
 * returned reference numbers. doVerifyOTP then sends those references together with the OTP. Both
 * build a JSON body of a session object (userId, timestamp) and a payload object, run the request
 * in a GlobalScope IO coroutine, and switch to Main for every view call. mView is the shared
 * state; onDestroy nulls it so later callbacks fall through the safe calls.
 */
package com.garlevio.rawkoststay.ui.paccash.connect

import android.content.ContentValues.TAG
import android.util.Log
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * mView is a nullable var so onDestroy can detach the view while requests are still running.
 */
class PACCashConnectPresenter(var mView: PACCashConnectContract.View?) : PACCashConnectContract.Presenter{
    private val api = ApiFactory.apiService

    override fun doConnect(
        phoneNo: String,
        accessToken: String,
        sessionModel: SessionResponse,
        pacMerchantID: String
    ) {
        if(phoneNo.isNotEmpty()){
            // Set true only when the request returns without throwing; it stays false after an
            // exception or when the timeout expires, and then the result block below is skipped.
            var haveRespon = false
            var response: Response<UsernameResponse>? = null
            val session = JSONObject()
            session.put("userId",sessionModel.userId)
            session.put("timestamp",sessionModel.timestamp)

            val payload = JSONObject()
            payload.put("merchantId",pacMerchantID)
            payload.put("phoneNo",phoneNo)

            val jsonObject = JSONObject()
            jsonObject.put("session", session)
            jsonObject.put("payload", payload)
            val jsonString = jsonObject.toString()
            val req = jsonString.toRequestBody("application/json".toMediaTypeOrNull())
            GlobalScope.launch(Dispatchers.IO) {

                withContext(Dispatchers.Main){
                    mView?.showProgress()
                }
                // Allows 100000 ms (100 seconds); on expiry it cancels the block and returns null
                // instead of throwing.
                withTimeoutOrNull(100000){
                    try {
                        response = api.pacAccountBinding(accessToken,req)
                        haveRespon = true
                    }catch (e: Exception){
                        // NonCancellable lets these view updates finish even if the surrounding
                        // timeout cancels the coroutine during the catch.
                        withContext(NonCancellable + Dispatchers.Main){
                            mView?.hideProgress()
                            mView?.onError("Can't connect to the server. Please try again")
                            haveRespon = false
                            Log.d(TAG, "catch doConnect: ${e.message}")
                        }
                    }
                }

                if(haveRespon){

                    withContext(Dispatchers.Main){

                        val statusCode = response?.body()?.status?.statusCode
                        // toString turns a missing status into "null", so an empty body or absent
                        // status code goes to the error branch.
                        if(statusCode.toString().equals("000")){

                            val referenceNo = response?.body()?.payload?.referenceNo
                            val partnerReferenceNo = response?.body()?.payload?.partnerReferenceNo

                            // A missing reference number is passed on as the text "null", not as
                            // null.
                            mView?.showVerifyOTP(referenceNo.toString(), partnerReferenceNo.toString())

                        }else{
                            val statusDesc = response?.body()?.status?.statusDesc
                            mView?.onError(statusDesc.toString())
                        }
                        // Progress is hidden after both the success and the error branch.
                        mView?.hideProgress()

                    }

                }

            }
        }else{
            // No request is sent; the error still reaches the view on the Main dispatcher.
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main){
                    mView?.onError("Phone Number is empty")
                }
            }
        }
    }

    override fun doVerifyOTP(payload: PayloadResponse, accessToken: String,sessionModel: SessionResponse) {
        // The !! throws NullPointerException when otp is null, before any request is built.
        if(payload?.otp!!.isNotEmpty()){
            var haveRespon = false
            var response: Response<UsernameResponse>? = null
            val session = JSONObject()
            session.put("userId",sessionModel.userId)
            session.put("timestamp",sessionModel.timestamp)

            val payloadData = JSONObject()
            // These values come from the connect step; with org.json, putting a null value removes
            // the key, so absent fields are left out of the body.
            payloadData.put("originalPartnerReferenceNo",payload?.originalPartnerReferenceNo)
            payloadData.put("originalReferenceNo",payload?.originalReferenceNo)
            payloadData.put("merchantId",payload?.merchantId)
            payloadData.put("otp",payload?.otp)
            payloadData.put("phoneNo",payload?.phoneNo)

            val jsonObject = JSONObject()
            jsonObject.put("session", session)
            jsonObject.put("payload", payloadData)
            val jsonString = jsonObject.toString()
            val req = jsonString.toRequestBody("application/json".toMediaTypeOrNull())
            GlobalScope.launch(Dispatchers.IO) {

                withContext(Dispatchers.Main){
                    mView?.showProgress()
                }
                withTimeoutOrNull(100000){
                    try {
                        response = api.pacVerifyOTP(accessToken,req)
                        haveRespon = true
                    }catch (e: Exception){
                        withContext(NonCancellable + Dispatchers.Main){
                            haveRespon = false
                            mView?.hideProgress()
                            // Connection failures in this step use dialogError rather than
                            // onError.
                            mView?.dialogError("Can't connect to the server. Please try again")
                            Log.d(TAG, "catch updateProfile: ${e.message}")
                        }
                    }
                }

                if(haveRespon){

                    withContext(Dispatchers.Main){

                        val statusCode = response?.body()?.status?.statusCode
                        val statusDesc = response?.body()?.status?.statusDesc
                        Log.e("TAG", "Status Code : ${statusCode.toString()}")
                        // On "000" the server's description is shown as a success dialog, then
                        // connectSuccess runs. Any other code shows the description as an error
                        // and returns the view to phone input.
                        if(statusCode.toString().equals("000")){

                            mView?.dialogSukses(statusDesc.toString())
                            mView?.connectSuccess()

                        }else{

                            mView?.onError(statusDesc.toString())
                            mView?.showInputPhone()

                        }
                        mView?.hideProgress()

                    }

                }

            }
        }else{
            // With an empty OTP no request is sent, and only the error message is delivered.
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main){
                    mView?.onError("Phone Number is empty")
                }
            }
        }
    }

    override fun onDestroy() {
        // After this, pending coroutines still finish, but their view calls do nothing.
        mView = null
    }

}
