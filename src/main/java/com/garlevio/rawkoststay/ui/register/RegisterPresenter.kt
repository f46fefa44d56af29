package com.garlevio.rawkoststay.ui.register

import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.login.MyProfileResponse
import com.garlevio.rawkoststay.model.login.PasswordResponse
import com.garlevio.rawkoststay.model.login.UserLoginResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * Holds the view as nullable so it can be dropped in onDestroy; every callback below goes through
 * mView?. and does nothing once the view is gone.
 */
class RegisterPresenter(var mView: RegisterContract.View?) : RegisterContract.Presenter {
    private val api = ApiFactory.apiService

    /**
     * The GlobalScope coroutines are not cancelled here, so requests still finish, but their
     * results reach no view after this.
     */
    override fun onDestroy() {
        mView = null
    }

    override fun doRegisterPhoneNumber(apiKey: String, phoneNumber: String) {
        if (phoneNumber.isNotEmpty()) {
            val json = JSONObject()
            // Stays true only if neither status branch below ran; the final block on the main
            // thread then still hides the progress indicator.
            var emptyNotification : Boolean
            emptyNotification = true
            json.put("phoneNumber", phoneNumber)
            val jsonParams = json.toString()
            val body = jsonParams.toRequestBody(
                "application/json".toMediaTypeOrNull()
            )

            var response: Response<PasswordResponse>?

            GlobalScope.launch (Dispatchers.IO) {
                response = api.registerPhoneNumber(apiKey, body)
                if (response != null){
                    var status = response!!.body()?.status
                    var statusCode = status?.statusCode
                    // The server's status code, not the HTTP status, picks the branch. A missing
                    // body or status gives a null statusCode, which never equals "000" and so goes
                    // to the else branch.
                    if (statusCode.equals("000")){
                        emptyNotification = false
                        withContext(Dispatchers.Main){
                            // Even with status "000", a non-2xx HTTP code is handled apart: 401
                            // reports the HTTP reason phrase to sessionInvalid before the status
                            // description is shown.
                            if (response!!.isSuccessful) {
                                mView?.showMessage(response!!.body()?.status?.statusDesc.toString())
                            } else {
                                when (response!!.code()) {
                                    401 -> {
                                        mView?.sessionInvalid(response!!.message())
                                        mView?.showMessage(response!!.body()?.status?.statusDesc.toString())

                                    }
                                    else -> mView?.showMessage(response!!.body()?.status?.statusDesc.toString())
                                }

                            }
                            // Progress is hidden after the message in every path of this branch.
                            mView?.hideProgress()
                        }
                    }else {
                        emptyNotification = false
                        withContext(Dispatchers.Main){
                            mView?.showMessage(response!!.body()?.status?.statusDesc.toString())
                            mView?.hideProgress()
                        }
                    }
                }else {
                    withContext(Dispatchers.Main){
                        if (response!!.isSuccessful) {
                            mView?.showMessage(response!!.message())
                        } else {
                            when (response!!.code()) {
                                401 -> {
                                    mView?.sessionInvalid(response!!.message())
                                    mView?.showMessage("session invalid")
                                }
                                else -> mView?.showMessage(response!!.body()?.status?.statusDesc.toString())
                            }

                        }
                        mView?.hideProgress()
                    }
                }

                // Runs after the branches above, so hideProgress is only repeated when
                // emptyNotification was never cleared.
                withContext(Dispatchers.Main) {
                    if (emptyNotification)
                        mView?.hideProgress()
                }

            }
        } else{
            // An empty number never reaches the network; the switch to Main keeps both view calls
            // on the UI thread.
            GlobalScope.launch (Dispatchers.IO) {
                withContext(Dispatchers.Main){
                    mView?.showMessage(errorMobile)
                    mView?.hideProgress()
                }
            }
        }

    }

    /**
     * Same flow and branch rules as doRegisterPhoneNumber, but sent to resendOtp.
     */
    override fun resendOTP(apiKey: String, phoneNumber: String) {
        if (phoneNumber.isNotEmpty()) {
            val json = JSONObject()
            var emptyNotification : Boolean
            emptyNotification = true
            json.put("phoneNumber", phoneNumber)
            val jsonParams = json.toString()
            val body = jsonParams.toRequestBody(
                "application/json".toMediaTypeOrNull()
            )

            var response: Response<PasswordResponse>?

            GlobalScope.launch (Dispatchers.IO) {
                response = api.resendOtp(apiKey, body)
                if (response != null){
                    var status = response!!.body()?.status
                    var statusCode = status?.statusCode
                    if (statusCode.equals("000")){
                        emptyNotification = false
                        withContext(Dispatchers.Main){
                            if (response!!.isSuccessful) {
                                mView?.showMessage(response!!.body()?.status?.statusDesc.toString())
                            } else {
                                when (response!!.code()) {
                                    401 -> {
                                        mView?.sessionInvalid(response!!.message())
                                        mView?.showMessage(response!!.body()?.status?.statusDesc.toString())

                                    }
                                    else -> mView?.showMessage(response!!.body()?.status?.statusDesc.toString())
                                }

                            }
                            mView?.hideProgress()
                        }
                    }else {
                        emptyNotification = false
                        withContext(Dispatchers.Main){
                            mView?.showMessage(response!!.body()?.status?.statusDesc.toString())
                            mView?.hideProgress()
                        }
                    }
                }else {
                    withContext(Dispatchers.Main){
                        if (response!!.isSuccessful) {
                            mView?.showMessage(response!!.message())
                        } else {
                            when (response!!.code()) {
                                401 -> {
                                    mView?.sessionInvalid(response!!.message())
                                    mView?.showMessage("session invalid")
                                }
                                else -> mView?.showMessage(response!!.body()?.status?.statusDesc.toString())
                            }

                        }
                        mView?.hideProgress()
                    }
                }

                withContext(Dispatchers.Main) {
                    if (emptyNotification)
                        mView?.hideProgress()
                }

            }
        } else{
            GlobalScope.launch (Dispatchers.IO) {
                withContext(Dispatchers.Main){
                    mView?.showMessage(errorMobile)
                    mView?.hideProgress()
                }
            }
        }

    }

    override fun doVerifyOTP(apiKey: String, otp: String, phoneNumber: String) {
        // Only the OTP is checked for emptiness; phoneNumber is sent exactly as given.
        if (otp.isNotEmpty()) {
            val json = JSONObject()
            var emptyNotification: Boolean
            emptyNotification = true
            json.put("phoneNumber", phoneNumber)
            // Body has the form {"phoneNumber":"<number>","otp":"<code>"}.
            json.put("otp", otp)
            val jsonParams = json.toString()
            val body = jsonParams.toRequestBody(
                    "application/json".toMediaTypeOrNull()
            )
            var response: Response<PasswordResponse>?

            GlobalScope.launch (Dispatchers.IO) {
                response = api.verifyOtp(apiKey, body)
                if (response != null) {
                    var status = response!!.body()?.status
                    var statusCode = status?.statusCode
                    if (statusCode.equals("000")) {
                        emptyNotification = false
                        withContext(Dispatchers.Main) {
                            if (response!!.isSuccessful) {
                                // Hands the verified OTP and number back to the view, the same
                                // values this call sent.
                                mView?.dialogOTPVerifySuccess(otp, phoneNumber)
                            } else {
                                when (response!!.code()) {
                                    401 -> {
                                        mView?.sessionInvalid(response!!.message())
                                        mView?.showMessage(response!!.body()?.status?.statusDesc.toString())

                                    }
                                    else -> mView?.dialogOTPVerifyFailed()
                                }

                            }
                            mView?.hideProgress()
                        }
                    } else {
                        emptyNotification = false
                        withContext(Dispatchers.Main) {
                            // Any status other than "000", including a missing body, is reported
                            // as a failed verification.
                            mView?.dialogOTPVerifyFailed()
                            mView?.hideProgress()
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        if (response!!.isSuccessful) {
                            mView?.showMessage(response!!.message())
                        } else {
                            when (response!!.code()) {
                                401 -> {
                                    mView?.sessionInvalid(response!!.message())
                                    mView?.showMessage("session invalid")
                                }
                                else -> mView?.showMessage(response!!.body()?.status?.statusDesc.toString())
                            }

                        }
                        mView?.hideProgress()
                    }
                }

                withContext(Dispatchers.Main) {
                    if (emptyNotification)
                        mView?.hideProgress()
                }

            }
        } else{
            GlobalScope.launch (Dispatchers.IO) {
                withContext(Dispatchers.Main){
                    mView?.showMessage(errorMobile)
                    mView?.hideProgress()
                }
            }
        }

    }


    /**
     * No field is validated here; all seven values go into the JSON body as given, including
     * password and confirmPassword.
     */
    override fun doCreateUser(apiKey: String, phoneNumber: String,
                                    fullname: String, email: String,
                                    password: String,confirmPassword:String, otp: String) {
        val json = JSONObject()
        var emptyNotification : Boolean
        emptyNotification = true
        json.put("phoneNumber", phoneNumber)
        json.put("fullName", fullname)
        json.put("email", email)
        json.put("password", password)
        json.put("confirmPassword", confirmPassword)
        json.put("otp", otp)
        val jsonParams = json.toString()
        val body = jsonParams.toRequestBody(
            "application/json".toMediaTypeOrNull()
        )

        var response: Response<PasswordResponse>?

        GlobalScope.launch (Dispatchers.IO) {
            // Unlike the other requests, this one shows progress itself, on the main thread before
            // the network call starts.
            withContext(Dispatchers.Main) {
                mView?.showProgress()
            }
            response = api.createUser(apiKey, body)
            emptyNotification = false
            withContext(Dispatchers.Main) {
                // toString() turns a null status code into "null", so a missing body or status
                // always takes the dialogError path.
                val statusCode = response?.body()?.status?.statusCode
                if (statusCode.toString() == "000") {
                    // The success dialog is raised before autoLogin, so both are requested from
                    // the view in that order.
                    mView?.dialogSukses(response?.body()?.status?.statusDesc.toString())

                    // Each nullable field goes through toString(), so a missing value is stored as
                    // the text "null", never as null.
                    val userLoginResponse = UserLoginResponse().apply {
                        userId = response?.body()?.payload?.userLogin?.userId.toString()
                        accessToken = response?.body()?.payload?.userLogin?.accessToken.toString()
                        expired = response?.body()?.payload?.userLogin?.expired.toString()
                    }
                    // Profile fields follow the same rule: a missing value in the payload becomes
                    // the string "null".
                    var myProfileResponse = MyProfileResponse()
                    myProfileResponse.userId = response?.body()?.payload?.myProfile?.userId.toString()
                    myProfileResponse.name = response?.body()?.payload?.myProfile?.name.toString()
                    myProfileResponse.email = response?.body()?.payload?.myProfile?.email.toString()
                    myProfileResponse.statusEmail = response?.body()?.payload?.myProfile?.statusEmail.toString()
                    myProfileResponse.phoneNumber = response?.body()?.payload?.myProfile?.phoneNumber.toString()
                    myProfileResponse.statusPhoneNumber = response?.body()?.payload?.myProfile?.statusPhoneNumber.toString()
                    myProfileResponse.address = response?.body()?.payload?.myProfile?.address.toString()
                    myProfileResponse.birthdayPlace = response?.body()?.payload?.myProfile?.birthdayPlace.toString()
                    myProfileResponse.birthdayDate = response?.body()?.payload?.myProfile?.birthdayDate.toString()

                    mView?.autoLogin(userLoginResponse, myProfileResponse)
                } else {
                    mView?.dialogError(response?.body()?.status?.statusDesc.toString())
                }
                // Progress is hidden on both success and error, after the dialog calls.
                mView?.hideProgress()
            }
        }
    }

}
