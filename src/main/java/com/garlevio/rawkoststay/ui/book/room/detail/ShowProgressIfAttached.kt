/*
 * Shows progress on the presenter's view, or does nothing when mView is null.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

internal fun showProgressIfAttached(presenter: RoomDetailPresenter) {
    presenter.mView?.showProgress()
}
