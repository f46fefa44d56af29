/*
 * Shows or hides the view's progress indicator depending on whether a password response is
 * present, and does nothing once the view is gone.
 */
package com.garlevio.rawkoststay.ui.signin

import com.garlevio.rawkoststay.model.login.PasswordResponse
import retrofit2.Response

fun SignInPresenter.showPasswordProgress(presenter: SignInPresenter, response: Response<PasswordResponse>?) {
    if (mView != null) {
       when(response){
           null-> mView?.hideProgress()
           else->{
               mView?.showProgress()
           }
       }

    }
}
