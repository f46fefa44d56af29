/*
 * Reports an empty phone number through the view's onError, when a view is attached.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

fun emptyPhoneNumberError(presenter: RoomDetailPresenter){
    presenter.mView?.onError("Phone Number is empty")
}
