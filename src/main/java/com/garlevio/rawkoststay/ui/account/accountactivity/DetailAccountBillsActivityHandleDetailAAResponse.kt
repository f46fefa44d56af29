/*
 * Reads the status code from a detail AA response and, on the main dispatcher, either binds the
 * response to the screen or shows an error dialog. Runs after the request step has filled the
 * shared reference.
 */
package com.garlevio.rawkoststay.ui.account.accountactivity

import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

// Extension for DetailAccountBillsActivity that handles detail AA response.
internal suspend fun DetailAccountBillsActivity.handleDetailAAResponse(response: Ref.ObjectRef<Response<RoomResponse>>) {
    // A null response, body, status or code turns into the text "null" here, which sends it to the
    // error branch.
    val status = response.element?.body()?.status?.statusCode.toString()
    Log.e("TAG", "Status Code : $status")
    // Only the exact string "000" counts as success; any other code, such as "001", shows the
    // dialog.
    if (status == "000") {
        withContext(Dispatchers.Main) {
            bindDetailAA(response.element)
        }
    } else {
        withContext(Dispatchers.Main) {
            dialogError("Failed to get detail follio. Please try again")
        }
    }
}
