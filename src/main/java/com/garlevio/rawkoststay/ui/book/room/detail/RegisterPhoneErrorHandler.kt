package com.garlevio.rawkoststay.ui.book.room.detail

import android.content.ContentValues
import android.util.Log
import kotlin.jvm.internal.Ref

/**
 * Handles exceptions thrown during the registration API call.
 * Shows a generic error dialog, sets haveRespon to false and logs the exception.
 */
internal suspend fun RoomDetailPresenter.registerPhoneErrorHandler(
        haveRespon: Ref.BooleanRef,
        e: Exception
): Int {
    mView?.dialogError("Can't connect to the server. Please try again")
    // Tells the caller that no server response was received.
    haveRespon.element = false
    // The returned Int is Log.d's result, not a status code.
    return Log.d(ContentValues.TAG, "catch doRegisterPhoneNumber: ${e.message}")
}
