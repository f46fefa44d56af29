package com.garlevio.rawkoststay.ui.book.room.detail

import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

/**
 * Inspects the registration response status and triggers the appropriate navigation or dialog.
 * "000" → register screen; "001" → login screen; anything else → error.
 */
internal suspend fun RoomDetailPresenter.registerPhoneResponseHandler(
        response: Ref.ObjectRef<Response<UsernameResponse>?>
) {
    // A null body or status becomes "null" and takes the error branch, showing statusDesc as
    // "null" too.
    val statusCode = response.element?.body()?.status?.statusCode.toString()
    when (statusCode) {
        "000" -> mView?.goToRegister()
        "001" -> mView?.goToLogin()
        else -> mView?.dialogError(response.element?.body()?.status?.statusDesc.toString())
    }
}
