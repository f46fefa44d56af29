/*
 * Shows the view's progress indicator before the send-email request starts.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

internal fun UpdateProfilePresenter.showSendEmailProgress() {
    mView?.showProgress()
}
