package com.garlevio.rawkoststay.ui.signin

internal class DoLoginEmptyInputNotifier(private val presenter: SignInPresenter) {
    /**
     * Only reports the error. It does not touch the progress view.
     */
    suspend operator fun invoke() {
        //Notifier when input is empty
        presenter.mView?.onError("Phone Number or Email is empty")
    }
}
