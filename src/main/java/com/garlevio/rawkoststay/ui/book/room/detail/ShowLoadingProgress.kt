/*
 * Shows the view's progress indicator, as a plain function or a presenter extension.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

fun showLoadingProgress(presenter: RoomDetailPresenter){
    presenter.mView?.showProgress()
}

suspend fun RoomDetailPresenter.showLoadingProgress(){
    mView?.showProgress()
}
