/*
 * Fetches room details into a reference the caller owns, so a later step such as
 * handleRoomDetailStatus can read the result.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun RoomDetailPresenter.requestRoomDetail(response: Ref.ObjectRef<Response<RoomResponse>>, apikey: String, accesToken: String, requestBody: RequestBody) {
    try {
        response.element = api.loadRoomDetail(apikey,accesToken, requestBody)
    } catch (e: Exception){
        Log.d(ContentValues.TAG, "catch loadRoomAvailable: ${e.message}")
    }
}
