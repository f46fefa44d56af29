/*
 * Shows the building-list failure message through the presenter's view, when one is attached.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

fun buildingListError(presenter: RoomDetailPresenter){
    presenter.mView?.dialogError("Failed to Get Building List. Please try again")
}
