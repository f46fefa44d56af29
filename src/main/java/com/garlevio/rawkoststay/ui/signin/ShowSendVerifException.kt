/*
 * Reports a failed send-verification call to the view and logs it.
 */
package com.garlevio.rawkoststay.ui.signin

import android.content.ContentValues.TAG
import android.util.Log
import kotlin.jvm.internal.Ref

fun SignInPresenter.showSendVerifException(e: Exception, haveRespon: Ref.BooleanRef){
    mView?.hideProgress()
    mView?.onError("Can't connect to the server. Please try again")
    // The flag is cleared so the job skips showing a result.
    haveRespon.element = false
    Log.d(TAG, "catch sendVerif: " + e.message)
}
