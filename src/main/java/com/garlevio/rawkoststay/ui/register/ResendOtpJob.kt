/*
 * Resends an OTP through the presenter's API and reports the outcome on the presenter's view. It
 * shows progress, then makes the call with a timeout. It shows one dialog for a failure, a
 * timeout, or the server's status. It then hides the progress.
 */
package com.garlevio.rawkoststay.ui.register

import android.content.ContentValues.TAG
import android.util.Log
import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

class ResendOtpJob (
    private val presenter: RegisterPresenter,
    private val apiKey: String,
    private val requestBody: RequestBody) {

    suspend fun run() {

        withContext(Dispatchers.Main) {
            presenter.mView?.showProgress()
        }

        lateinit var response : Response<UsernameResponse?>

        // Set only after the call returns, so it guards every later read of the lateinit response,
        // which would throw if it had never been assigned.
        var noTimeout = false

        // Gives up after 100000 ms and returns null; it is non-null whenever the block finishes,
        // even after an exception.
        val completed = withTimeoutOrNull(100000) {
            try {
                response = presenter.api.postResendOTP(
                    apiKey = apiKey,
                    reqBody = requestBody,
                )

                noTimeout = true
            } catch (e: Exception) {
                // The exception path already shows its dialog here, so noTimeout stays false and
                // the status branch below is skipped.
                withContext(Dispatchers.Main) {
                    presenter.mView?.dialogError(e.message.toString())
                    noTimeout = false
                    presenter.mView?.hideProgress()

                    Log.d(
                        TAG,
                        "catch doLogin: ${e.message}"
                    )
                }
            }
        }

        if (completed == null) {
            withContext(Dispatchers.Main) {
                presenter.mView?.dialogError("Request timed out")
                presenter.mView?.hideProgress()
            }
        }

        if (noTimeout) {
            withContext(Dispatchers.Main) {
                // A null body or status becomes "null", which falls into the error branch.
                if (response.body()?.status?.statusCode.toString() == "000") {
                    presenter.mView?.dialogSukses(
                        "${response.body()?.status?.statusDesc} to resend OTP"
                    )
                } else {
                    presenter.mView?.dialogError("${response.body()?.status?.statusDesc}")
                }
                presenter.mView?.hideProgress()
            }
        }
    }
}
