/*
 * Runs the building request and hands back its outcome through Ref holders: response receives the
 * result, and haveRespon turns true only when getBuilding returns without throwing.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import com.garlevio.rawkoststay.model.room.BuildingResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun requestBuilding(
    response: Ref.ObjectRef<Response<BuildingResponse>>,
    presenter: RoomDetailPresenter,
    apikey: String,
    requestBody: RequestBody,
    haveRespon: Ref.BooleanRef
) {
    try {
        response.element = presenter.api.getBuilding(apikey, requestBody)
        haveRespon.element = true
    } catch (error: Exception) {
        // The error handler runs on the main dispatcher, not in the caller's context.
        withContext(Dispatchers.Main) {
            buildingRequestError(presenter, haveRespon, error)
        }
    }
}
