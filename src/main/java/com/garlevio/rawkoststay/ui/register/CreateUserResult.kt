package com.garlevio.rawkoststay.ui.register

import com.garlevio.rawkoststay.model.login.MyProfileResponse
import com.garlevio.rawkoststay.model.login.PasswordResponse
import com.garlevio.rawkoststay.model.login.UserLoginResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

/**
 * Unlike the other requests, creating the user shows progress itself, on the main thread before
 * the network call starts.
 */
fun showCreateUserProgress(presenter: RegisterPresenter) {
    presenter.mView?.showProgress()
}

fun showCreateUserResult(responseRef: Ref.ObjectRef<Response<PasswordResponse>>, presenter: RegisterPresenter) = with(presenter) {
    val response = responseRef.element
    // toString() turns a null status code into "null", so a missing body or status
    // always takes the dialogError path.
    val statusCode = response?.body()?.status?.statusCode
    if (statusCode.toString() == "000") {
        // The success dialog is raised before autoLogin, so both are requested from
        // the view in that order.
        mView?.dialogSukses(response?.body()?.status?.statusDesc.toString())

        // A missing nullable field is stored as an empty string, never as the text
        // "null".
        val userLoginResponse = UserLoginResponse().apply {
            userId = response?.body()?.payload?.userLogin?.userId ?: ""
            accessToken = response?.body()?.payload?.userLogin?.accessToken ?: ""
            expired = response?.body()?.payload?.userLogin?.expired ?: ""
        }
        // Profile fields follow the same rule: a missing value in the payload becomes
        // an empty string.
        var myProfileResponse = MyProfileResponse()
        myProfileResponse.userId = response?.body()?.payload?.myProfile?.userId ?: ""
        myProfileResponse.name = response?.body()?.payload?.myProfile?.name ?: ""
        myProfileResponse.email = response?.body()?.payload?.myProfile?.email ?: ""
        myProfileResponse.statusEmail = response?.body()?.payload?.myProfile?.statusEmail ?: ""
        myProfileResponse.phoneNumber = response?.body()?.payload?.myProfile?.phoneNumber ?: ""
        myProfileResponse.statusPhoneNumber = response?.body()?.payload?.myProfile?.statusPhoneNumber ?: ""
        myProfileResponse.address = response?.body()?.payload?.myProfile?.address ?: ""
        myProfileResponse.birthdayPlace = response?.body()?.payload?.myProfile?.birthdayPlace ?: ""
        myProfileResponse.birthdayDate = response?.body()?.payload?.myProfile?.birthdayDate ?: ""

        mView?.autoLogin(userLoginResponse, myProfileResponse)
    } else {
        mView?.dialogError(response?.body()?.status?.statusDesc.toString())
    }
    // Progress is hidden on both success and error, after the dialog calls.
    mView?.hideProgress()
}
