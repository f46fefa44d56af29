/*
 * Tells the user no room was found, then clears that floor's room list by passing null.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

suspend fun RoomDetailPresenter.onRoomNumberNotFound(floor: String){
    mView?.dialogError("Room Not Found. Please try another Floor or Building")
    mView?.onGetRoomNumberBuilding(floor, null)
}
