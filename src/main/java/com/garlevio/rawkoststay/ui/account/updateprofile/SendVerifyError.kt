/*
 * Reports a failed verify request to the view, hides progress, logs the exception message and
 * returns false.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import android.util.Log

internal suspend fun UpdateProfilePresenter.sendVerifyError(e: Exception): Boolean{
        mView?.dialogError("Can't connect to the server. Please try again")
        mView?.hideProgress()
        Log.d("ContentValues", "catch doLogin: " + e.message)
        return false
    }
