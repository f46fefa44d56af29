/*
 * Routes a fetched building response: status code "000" sends its payload to the view, and any
 * other code shows the building-list error on the main thread.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import com.garlevio.rawkoststay.model.room.BuildingResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import retrofit2.Response

suspend fun buildingResult(response: Ref.ObjectRef<Response<BuildingResponse>>, presenter: RoomDetailPresenter) {
    // A missing status makes the code "null", which takes the error branch.
    if (response.element?.body()?.status?.statusCode.toString() ==  "000") {
        presenter.mView?.onGetBuilding(
            response.element?.body()?.payload ?: return
        )
    } else {
        withContext(Dispatchers.Main){
            buildingListError(presenter)
        }
    }
}
