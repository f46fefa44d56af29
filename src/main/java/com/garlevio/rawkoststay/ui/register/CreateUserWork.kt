package com.garlevio.rawkoststay.ui.register

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.login.PasswordResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

//membuat untuk melakukan registrasi
suspend fun createUserWork(
    haveRespon: Ref.BooleanRef, presenter: RegisterPresenter,
    response: Ref.ObjectRef<Response<PasswordResponse>>, apiKey: String, requestBody: RequestBody
) {
    // The progress bar is shown on the main thread before the network call starts.
    withContext(Dispatchers.Main) {
        showCreateUserProgress(presenter)
    }
    // After 100000 ms the call is cancelled, an error is shown and haveRespon is set to false.
    val selesai = withTimeoutOrNull(100000) {//batas untuk menunggu respon (100detik)
        try {
            response.element = presenter.api.postCreateUser(apiKey, requestBody)
            haveRespon.element = true
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                presenter.mView?.dialogError(e.message.toString())
                haveRespon.element = false
                presenter.mView?.hideProgress()//untuk menyembunyikan progressbar
                Log.d(ContentValues.TAG, "catch doLogin: " + e.message)
            }
        }
    }
    if (selesai == null) {
        withContext(Dispatchers.Main) {
            presenter.mView?.dialogError("Request timed out")
            haveRespon.element = false
            presenter.mView?.hideProgress()//untuk menyembunyikan progressbar
        }
    }
    // The result is shown only if the call returned without an exception.
    if (haveRespon.element) {//untuk mengatahui sudah ada response dari server
        withContext(Dispatchers.Main) {
            showCreateUserResult(response, presenter)
        }
    }
}
