/*
 * Shows the progress indicator on the register view, if a view is attached.
 */
package com.garlevio.rawkoststay.ui.register

//menampilkan progressbar
fun showRegisterPhoneProgress(presenter: RegisterPresenter) {
    presenter.mView?.showProgress()
}
