/*
 * Handles a failed building request: it shows a connection error, clears the response flag and
 * logs the exception message.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import android.content.ContentValues
import android.util.Log
import kotlin.jvm.internal.Ref

fun buildingRequestError(presenter: RoomDetailPresenter, haveRespon: Ref.BooleanRef, exception: Exception){
    presenter.mView?.dialogError("Can't connect to the server. Please try again")
    haveRespon.element=false
    Log.d(ContentValues.TAG, "catch getBuilding: "+exception.message)
}
