package com.garlevio.rawkoststay.ui.book.room.detail

/**
 * Shows the loading indicator on the view while booking data is being fetched.
 */
internal suspend fun RoomDetailPresenter.bookingDataShowProgress() {
    // A null view, once detached, makes this a no-op.
    mView?.showProgress()
}
