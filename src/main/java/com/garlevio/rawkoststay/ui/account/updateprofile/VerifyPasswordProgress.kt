/*
 * Shows the attached view's progress indicator before password verification starts.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

internal fun UpdateProfilePresenter.showVerifyPasswordProgress() {
    mView?.showProgress()
}
