/*
 * Checks a fetched room detail response: it logs the status code, voucher discount total and
 * package, then, on the Main dispatcher, binds the detail when the status is "000" or shows the
 * error.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun RoomDetailPresenter.handleRoomDetailStatus(response: Ref.ObjectRef<Response<RoomResponse>>) {

    val state = response.element?.body()?.status?.statusCode

    Log.e("TAG","Status Code : $state")

    val discTotal = response.element?.body()?.payload?.detailRoomAvailable?.listVoucher?.totalDisc
    Log.e("TAG","Disc Code : $discTotal")

    val paket = response.element?.body()?.payload?.detailRoomAvailable?.paket
    Log.e("TAG","Paket : $paket")


    // A null status turns into the string "null" here, so a missing body or status takes the error
    // branch.
    if (state.toString() == "000"){
        withContext(Dispatchers.Main){
            bindRoomDetail(response.element)
        }
    } else {
        withContext(Dispatchers.Main){
            showRoomDetailError()
        }
    }
}
