/*
 * Shows the view's progress indicator, doing nothing if no view is attached.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

internal fun UpdateProfilePresenter.showSendOtpProgress() {
    mView?.showProgress()
}
