/*
 * Handles a failed room-number request: it shows a connection error, sets the caller's shared
 * response flag to false and logs the exception message.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import android.content.ContentValues
import android.util.Log
import kotlin.jvm.internal.Ref

suspend fun RoomDetailPresenter.onRoomNumberRequestError(haveRespon: Ref.BooleanRef, e: Exception){
    mView?.dialogError("Can't connect to the server. Please try again")
    haveRespon.element = false
    Log.d(ContentValues.TAG, "catch getRoomNumberBuilding: ${e.message}")
}
