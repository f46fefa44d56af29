/*
 * Copies the login and profile fields from a successful password response into new
 * UserLoginResponse and MyProfileResponse objects, then passes both to the activity's
 * onLoginSuccess. It reads the response through the shared Ref that PostFacebookRequestBlock
 * filled, and StatusCheckBlock calls it only after seeing status code 000.
 */
package com.garlevio.rawkoststay.register

import com.garlevio.rawkoststay.model.login.MyProfileResponse
import com.garlevio.rawkoststay.model.login.PasswordResponse
import com.garlevio.rawkoststay.model.login.UserLoginResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

class LoginSuccessBlock(
    private val responseRef: Ref.ObjectRef<Response<PasswordResponse>>,
    private val activity: RegisterActivity
) {
    suspend fun invoke() {
        val userLoginData = UserLoginResponse()
        // Each field walks the whole chain from the Ref again. If the body, payload or section is
        // null, the value is null, and toString turns it into the text "null" instead of failing.
        var checkData = responseRef.element?.body()?.payload?.userLogin?.userId
        userLoginData.userId = checkData.toString()

        checkData = responseRef.element?.body()?.payload?.userLogin?.accessToken
        userLoginData.accessToken = checkData.toString()

        checkData = responseRef.element?.body()?.payload?.userLogin?.expired
        userLoginData.expired = checkData.toString()

        // The profile fields follow the same pattern, so every field of both objects is set to
        // some string, even when the server left it out.
        val myProfile = MyProfileResponse()
        checkData = responseRef.element?.body()?.payload?.myProfile?.userId
        myProfile.userId = checkData.toString()

        checkData = responseRef.element?.body()?.payload?.myProfile?.name
        myProfile.name = checkData.toString()

        checkData = responseRef.element?.body()?.payload?.myProfile?.email
        myProfile.email = checkData.toString()

        checkData = responseRef.element?.body()?.payload?.myProfile?.statusEmail
        myProfile.statusEmail = checkData.toString()

        checkData = responseRef.element?.body()?.payload?.myProfile?.phoneNumber
        myProfile.phoneNumber = checkData.toString()

        checkData = responseRef.element?.body()?.payload?.myProfile?.statusPhoneNumber
        myProfile.statusPhoneNumber = checkData.toString()

        checkData = responseRef.element?.body()?.payload?.myProfile?.address
        myProfile.address = checkData.toString()

        checkData = responseRef.element?.body()?.payload?.myProfile?.birthdayPlace
        myProfile.birthdayPlace = checkData.toString()

        checkData = responseRef.element?.body()?.payload?.myProfile?.birthdayDate
        myProfile.birthdayDate = checkData.toString()

        activity.onLoginSuccess(userLoginData, myProfile)
    }
}
