/*
 * Takes the URL from an upload reply, sets it as the profile image and stores it under "urlImage"
 * in the private "myProfile" preferences.
 */
package com.garlevio.rawkoststay.account

import android.content.Context
import android.util.Log
import com.garlevio.rawkoststay.model.chat.UploadFile
import kotlin.jvm.internal.Ref
import retrofit2.Response

suspend fun AccountFragment.saveUploadedImage(response: Ref.ObjectRef<Response<UploadFile?>?>) {
    val urlImage = response.element?.body()?.payload?.url
    Log.e("TAG", "image URL : $urlImage")

    urlImage?.let {
        setImageProfile(it)
        val sharedPreference =  context?.getSharedPreferences("myProfile",Context.MODE_PRIVATE)
        val editor = sharedPreference?.edit()
        editor?.putString("urlImage",urlImage)
        editor?.apply()
    }
    // Runs even when no URL came back, so the loading state ends in both cases.
    loadingOff()
}
