package com.garlevio.rawkoststay.ui.signin

/**
 * Shows progress before the login request; DoLoginCoroutine hides it once the reply is handled.
 */
fun SignInPresenter.prepareLoginView(presenter: SignInPresenter) {
    presenter.mView?.showProgress()
}
