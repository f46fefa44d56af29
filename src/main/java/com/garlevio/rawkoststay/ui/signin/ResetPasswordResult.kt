/*
 * Applies a reset-password response to the view. Status code "000" means success, and any other
 * code shows the server's description as an error.
 */
package com.garlevio.rawkoststay.ui.signin

import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

class ResetPasswordResult(private val presenter: SignInPresenter,
                          private  val response: Ref.ObjectRef<Response<UsernameResponse>?>) {
    operator fun invoke(){
        // A null response, body or status becomes "null" and takes the error branch.
        if(response.element?.body()?.status?.statusCode.toString() == "000") {
            presenter.mView?.goToSignIn()
            presenter.mView?.dialogSuccess(response.element?.body()?.status?.statusDesc.toString())
        } else {
            presenter.mView?.onError(response.element?.body()?.status?.statusDesc.toString())
        }

        // Both branches hide progress.
        presenter.mView?.hideProgress()
    }
}
