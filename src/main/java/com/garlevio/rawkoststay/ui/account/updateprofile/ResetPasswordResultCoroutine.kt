/*
 * Shows the outcome of a returned reset request. Status code "000" opens the reset-password dialog
 * with the success text, and any other code shows the description as an error.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

suspend fun resetPasswordResultCoroutine(response: Ref.ObjectRef<Response<UsernameResponse>?>, presenter: UpdateProfilePresenter) {

        // A missing response, body or status turns this into the string "null", which takes the
        // error branch.
        if (response.element?.body()?.status?.statusCode.toString() == "000") {

            presenter.mView?.openDialogResetPassword()
            presenter.mView?.dialogSukses(response.element?.body()?.status?.statusDesc.toString())

        } else {

            presenter.mView?.dialogError(response.element?.body()?.status?.statusDesc.toString())
        }


}
