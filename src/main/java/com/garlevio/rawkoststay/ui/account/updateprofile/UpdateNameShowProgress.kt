/*
 * Shows the view's progress indicator through the presenter.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

class UpdateNameShowProgress (private val presenter: UpdateProfilePresenter) {
    fun execute(){
        presenter.mView?.showProgress()
    }
}
