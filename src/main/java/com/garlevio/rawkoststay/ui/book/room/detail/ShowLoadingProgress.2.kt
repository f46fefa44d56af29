package com.garlevio.rawkoststay.ui.book.room.detail

suspend fun RoomDetailPresenter.showLoadingProgress(){
    // Skipped while mView is null, and runs on the caller's dispatcher.
    mView?.showProgress()
}
