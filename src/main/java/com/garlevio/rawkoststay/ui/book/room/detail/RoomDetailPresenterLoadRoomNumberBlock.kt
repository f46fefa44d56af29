/*
 * Loads the room numbers of a building for one floor. It shows loading progress on the main thread
 * and calls the API under a time limit. It then either reports an error or hands the stored
 * response to the presenter. The caller's Ref holders carry the response and the success flag out
 * of the coroutine lambdas.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import com.garlevio.rawkoststay.model.room.RoomNumberResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.TimeoutException
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun loadRoomNumberBlock(
        haveRespon: Ref.BooleanRef,
        presenter: RoomDetailPresenter,
        response: Ref.ObjectRef<Response<RoomNumberResponse>>,
        apikey: String,
        requestBody: RequestBody,
        floor: String
    ) {
    // Progress UI is updated on the main thread before the network call starts.
    withContext(Dispatchers.Main) {
        presenter.showLoadingProgress()
    }

    // Gives the request up to 100 seconds; a null result means the time ran out
    val finished = withTimeoutOrNull(100000L) {
        try {
            response.element = presenter.api.getRoomNumberBuilding(apikey, requestBody)
            // This is set only after the call returns, so a thrown exception leaves the flag
            // unchanged.
            haveRespon.element = true
        } catch (ex: Exception) {
            withContext(Dispatchers.Main) {
                presenter.onRoomNumberRequestError(haveRespon, ex)
            }
        }
        // The non-null result marks that the block completed, even after a caught error, so it is
        // not taken as a timeout.
        true
    }
    if (finished == null) {
        // The timeout is reported on the main thread through the same handler as other request
        // errors.
        withContext(Dispatchers.Main) {
            presenter.onRoomNumberRequestError(haveRespon, TimeoutException())
        }
    }
    if (haveRespon.element) {
        withContext(Dispatchers.Main) {
            presenter.loadRoomNumberResponse(response, floor)
        }
    }
}
