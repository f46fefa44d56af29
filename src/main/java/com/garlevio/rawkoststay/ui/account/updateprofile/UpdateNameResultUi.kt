/*
 * Shows the outcome of a profile update. On success, it passes the submitted payload fields to the
 * view as the local profile, and it hides progress in either case.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import android.util.Log
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.updateprofile.UpdateProfileResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

class UpdateNameResultUi (private val response:Ref.ObjectRef<Response<UpdateProfileResponse>>, private val presenter: UpdateProfilePresenter, private val payload: PayloadResponse?) {
    fun execute(){
        // A missing status turns into "null", not "000", so the else branch runs.
        val statusCode = response.element?.body()?.status?.statusCode.toString()

        Log.e("TAG", "Status Code : $statusCode")
        if (statusCode == "000") {
            presenter.mView?.dialogSukses(response.element?.body()?.status?.statusDesc.toString())
            // Null payload fields arrive as the string "null" because of toString.
            presenter.mView?.setLocalName(
                payload?.name.toString(),
                payload?.address.toString(),
                payload?.birthdayPlace.toString(),
                payload?.birthdayDate.toString()
            )
        } else {
            presenter.mView?.dialogError("Failed to update profile")
        }
        presenter.mView?.hideProgress()
    }
}
