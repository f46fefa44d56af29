/*
 * Sends the phone-registration call through presenter.api and reports back through the Ref holders
 * instead of a return value: response keeps the server reply and haveRespon tells whether a reply
 * arrived.
 */
package com.garlevio.rawkoststay.ui.register

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import retrofit2.Response

//untuk melakukan request register phone via API
suspend fun registerPhoneRequest(
    response: Ref.ObjectRef<Response<UsernameResponse>>,
    presenter: RegisterPresenter,
    apiKey: String,
    requestBody: RequestBody,
    haveRespon: Ref.BooleanRef
) {
    try {
        response.element = presenter.api.postRegisterPhone(apiKey, requestBody)
        haveRespon.element = true

    } catch (e: Exception) {
        // The dialog and the progress bar are view calls, so the failure path switches to the main
        // dispatcher.
        withContext(Dispatchers.Main) {
            //untuk munculkan dialog error koneksi ke server
            presenter.mView?.dialogError("Can't connect to the server. Please try again")
            // False means this call left response.element unset.
            haveRespon.element = false
            presenter.mView?.hideProgress()
            Log.d(ContentValues.TAG, "catch doLogin: " + e.message)
        }
    }
}
