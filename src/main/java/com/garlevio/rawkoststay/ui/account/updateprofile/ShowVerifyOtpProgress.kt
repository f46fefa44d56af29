/*
 * Shows the view's progress indicator, if a view is attached.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

internal suspend fun UpdateProfilePresenter.showVerifyOtpProgress() {
    mView?.showProgress()
}
