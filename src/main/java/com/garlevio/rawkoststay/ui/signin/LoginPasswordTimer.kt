package com.garlevio.rawkoststay.ui.signin

import android.os.CountDownTimer
import com.garlevio.rawkoststay.model.login.MyProfileResponse
import com.garlevio.rawkoststay.model.login.PasswordResponse
import com.garlevio.rawkoststay.model.login.UserLoginResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

class LoginPasswordTimer(
    private val presenter: SignInPresenter,
    private val response: Ref.ObjectRef<Response<PasswordResponse>>
) : CountDownTimer(2000L, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        presenter.mView?.showProgress()
    }
    override fun onFinish() {
        //build login and profile data from the response
        val statusCode: String = response.element?.body()?.status?.statusCode.toString()
        val userLoginResponse = UserLoginResponse()
        // Each missing field is stored as an empty string, not as the string "null".
        userLoginResponse.userId = response.element?.body()?.payload?.userLogin?.userId?.toString() ?: ""
        userLoginResponse.accessToken = response.element?.body()?.payload?.userLogin?.accessToken?.toString() ?: ""
        userLoginResponse.expired = response.element?.body()?.payload?.userLogin?.expired?.toString() ?: ""

        val myProfileResponse = MyProfileResponse()
        myProfileResponse.userId = response.element?.body()?.payload?.myProfile?.userId?.toString() ?: ""
        myProfileResponse.name = response.element?.body()?.payload?.myProfile?.name?.toString() ?: ""
        myProfileResponse.email = response.element?.body()?.payload?.myProfile?.email?.toString() ?: ""
        myProfileResponse.statusEmail = response.element?.body()?.payload?.myProfile?.statusEmail?.toString() ?: ""
        myProfileResponse.phoneNumber = response.element?.body()?.payload?.myProfile?.phoneNumber?.toString() ?: ""
        myProfileResponse.statusPhoneNumber = response.element?.body()?.payload?.myProfile?.statusPhoneNumber?.toString() ?: ""
        myProfileResponse.address = response.element?.body()?.payload?.myProfile?.address?.toString() ?: ""
        myProfileResponse.birthdayPlace = response.element?.body()?.payload?.myProfile?.birthdayPlace?.toString() ?: ""
        myProfileResponse.birthdayDate = response.element?.body()?.payload?.myProfile?.birthdayDate?.toString() ?: ""
        if(statusCode == "000") {
            presenter.mView?.onLoginSuccess(
                userLoginResponse,
                myProfileResponse
            )
        } else {
            // A missing statusDesc shows a generic connection error.
            presenter.mView?.onError(response.element?.body()?.status?.statusDesc ?: "Can't connect to the server. Please try again")
        }
        presenter.mView?.hideProgress()
    }
}
