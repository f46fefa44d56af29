package com.garlevio.rawkoststay.ui.book.room.detail

import com.garlevio.rawkoststay.model.room.BuildingResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.TimeoutException
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun runBuildingFetch(
    haveRespon: Ref.BooleanRef,
    presenter: RoomDetailPresenter,
    response: Ref.ObjectRef<Response<BuildingResponse>>,
    apikey: String,
    requestBody: RequestBody
) {
    withContext(Dispatchers.Main) { showLoadingProgress(presenter) }

    // Give up on the request after 100 seconds; a null result means the time ran out
    val finished = withTimeoutOrNull(100_000) {
        requestBuilding(response, presenter, apikey, requestBody, haveRespon)
        true
    }
    if (finished == null) {
        withContext(Dispatchers.Main) {
            buildingRequestError(presenter, haveRespon, TimeoutException())
        }
    }

    // This flag tells whether getBuilding returned in time, so a timeout skips
    // handleBuildingResponse.
    if (haveRespon.element) {
        withContext(Dispatchers.Main) {
            buildingResult(response, presenter)
        }
    }
}
