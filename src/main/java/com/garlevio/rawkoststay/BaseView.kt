package com.garlevio.rawkoststay

/** Base of every contract's View: it holds its presenter and shows or hides progress. */
interface BaseView<T> {
    fun attachPresenter(presenter: T)

    fun detachPresenter()

    fun showProgress()

    fun hideProgress()
}
