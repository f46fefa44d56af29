package com.garlevio.rawkoststay.ui.book.room.detail

/**
 * Shows the loading indicator on the view while phone registration is in progress.
 */
internal suspend fun RoomDetailPresenter.registerPhoneShowProgress() {
    // A null view, once detached, makes this a no-op.
    mView?.showProgress()
}
