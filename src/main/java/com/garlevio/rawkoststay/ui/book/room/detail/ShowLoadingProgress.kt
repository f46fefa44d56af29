package com.garlevio.rawkoststay.ui.book.room.detail

/**
 * Does nothing when the presenter has no view attached.
 */
fun showLoadingProgress(presenter: RoomDetailPresenter){
    presenter.mView?.showProgress()
}
