/*
 * Shows the view's progress indicator; nothing happens while mView is null.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

internal suspend fun UpdateProfilePresenter.sendVerifyProgress(){
        mView?.showProgress()
    }
