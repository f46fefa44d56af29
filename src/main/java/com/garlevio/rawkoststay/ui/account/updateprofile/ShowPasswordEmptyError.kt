/*
 * Reports a blank password or confirmation field to the view as an error.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

fun UpdateProfilePresenter.showPasswordEmptyError() {
    mView?.onError("Password or Confirm Password is empty")
}
