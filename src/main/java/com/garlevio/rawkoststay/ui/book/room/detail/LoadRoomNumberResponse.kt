/*
 * Routes a room-number response by status code: on "000" it hands the floor's payload to the view,
 * and any other code, null included, goes to the not-found handling on Main.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import com.garlevio.rawkoststay.model.room.RoomNumberResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun RoomDetailPresenter.loadRoomNumberResponse(response: Ref.ObjectRef<Response<RoomNumberResponse>>, floor: String){
    when(response.element?.body()?.status?.statusCode.toString()){

        "000" -> mView?.onGetRoomNumberBuilding(floor, response.element?.body()?.payload ?: return)

        else -> withContext(Dispatchers.Main){ onRoomNumberNotFound(floor) }
    }
}
