/*
 * Requests an OTP through the presenter's api and shows progress on the main dispatcher before the
 * call. The call runs under a 100-second timeout. haveRespon is set only when the call returns, so
 * status handling happens only after a real response. On an exception, the catch shows a
 * connection error and hides progress instead. Status "000" opens OTP verification with a success
 * dialog, and "001" shows the server's description.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import android.util.Log
import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun UpdateProfilePresenter.sendOtpJob(accessToken: String, requestBody: RequestBody){
        var haveRespon = false
        var response : Response<VerifyPasswordResponse>? = null

        withContext(Dispatchers.Main) {
            mView?.showProgress()
        }

        // Gives null after 100000 ms (100 s) instead of throwing, so haveRespon stays false and
        // the block below is skipped.
        withTimeoutOrNull(100000L){
            try {
                response = api.sendOTP(accessToken,requestBody)
                haveRespon = true
            }catch (i : Exception){
                mView?.dialogError("Can't connect to the server. Please try again")
                haveRespon = false
                mView?.hideProgress()
            }
        }

        if (haveRespon!!){
            withContext(Dispatchers.Main){
                // toString on a null chain gives "null", so a missing body reaches the else branch
                // and shows the generic failure message.
                val statusCode = response?.body()?.status?.statusCode.toString()
                Log.e("Send Email", "Status Code : " + statusCode)
                when(statusCode){
                    "000" -> {
                        mView?.showVerifyOTP()
                        mView?.dialogSukses(response?.body()?.status?.statusDesc.toString())
                    }
                    "001" -> {
                        mView?.dialogError(response?.body()?.status?.statusDesc.toString())
                    }
                    else -> {
                        mView?.dialogError("Failed to update phone number")
                    }
                }
                mView?.hideProgress()
            }
        }
    }
