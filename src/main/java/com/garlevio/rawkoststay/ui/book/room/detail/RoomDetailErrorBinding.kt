/*
 * Shows a fixed error dialog on the attached view, if any.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

fun RoomDetailPresenter.showRoomDetailError() {
    mView?.run {
        dialogError("Failed to get room detail. Please try again")
    }
}
