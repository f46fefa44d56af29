/*
 * Runs one login request under a timeout and turns its outcome into one view action. The response
 * and the success flag go into the caller's references, which invoke then reads to pick the
 * password screen, OTP or an error; view calls are switched to the main dispatcher.
 */
package com.garlevio.rawkoststay.ui.signin

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

internal class DoLoginCoroutine(
    private val haveRespon: Ref.BooleanRef,
    private val presenter: SignInPresenter,
    private val response: Ref.ObjectRef<Response<UsernameResponse>>,
    private val apiKey: String,
    private val requestBody: RequestBody
) {

    suspend operator fun invoke() {
        withContext(Dispatchers.Main) { presenter.prepareLoginView(presenter) }
        // Gives the request 100 seconds. On timeout the block is cancelled, haveRespon is not set
        // here, and the progress is hidden with an error shown.
        val completed = withTimeoutOrNull(100000L) {
            try {
                //Hitting API
                response.element = presenter.api.postLogin(
                    apiKey,
                    requestBody
                )

                // Reached whenever postLogin returns, so a reply with an HTTP error code lands
                // here too.
                haveRespon.element = true

            } catch (e: Exception) {
                //Show Catch message when error occurs after doing request to server
                withContext(Dispatchers.Main) {
                    presenter.mView?.hideProgress()
                    presenter.mView?.onError("Can't connect to the server. Please try again")
                    haveRespon.element = false
                    Log.d(ContentValues.TAG, "catch doLogin: ${e.message}")
                }
            }

        }
        // The block yields Unit even after the catch runs, so null means only that the timeout
        // fired.
        if (completed == null) {
            withContext(Dispatchers.Main) {
                presenter.mView?.hideProgress()
                presenter.mView?.onError("Can't connect to the server. Please try again")
            }
        }
        if(haveRespon.element) {
            withContext(Dispatchers.Main) {
                // toString turns a missing body or status into "null", so only an exact "000"
                // succeeds.
                if(response.element?.body()?.status?.statusCode.toString()=="000"){
                    // Compared as text, so true as a boolean or a string opens the password
                    // screen; anything else, missing included, goes to OTP.
                    if(response.element?.body()?.payload?.requiredPassword.toString() == "true") {
                        presenter.mView?.goToPassword()
                    }else{
                        presenter.mView?.goVerifyOTP()
                    }
                } else {
                    presenter.mView?.onError(response.element?.body()?.status?.statusDesc.toString())
                }
                // Runs after either branch.
                presenter.mView?.hideProgress()
            }
        }
    }

}
