/*
 * Reads the point-member response already in responseRef, so it must run after that ref is filled;
 * on status "000" it copies the payload's point count to the activity on the main dispatcher,
 * otherwise it shows an error dialog.
 */
package com.garlevio.rawkoststay.ui.trips.active.ongoing

import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun poinMemberStatusCheck(
    responseRef: Ref.ObjectRef<Response<RoomResponse>?>,
    activity: DetailOnGoingActivity
) {
    val statusCode = responseRef.element?.body()?.status?.statusCode.toString()
    Log.e("TAG", "Status Code : $statusCode")
    if (statusCode == "000") {

        withContext(Dispatchers.Main) {
            // A null point count leaves activity.pointMember as it was.
            if (responseRef.element?.body()?.payload?.poinMember != null) {
                val iPoinMember: Int = responseRef.element?.body()?.payload?.poinMember!!
                activity.pointMember = iPoinMember
            }
        }


    } else {


        withContext(Dispatchers.Main) {
            activity.dialogError("Failed to get point member. Please try again")
        }


    }
}
