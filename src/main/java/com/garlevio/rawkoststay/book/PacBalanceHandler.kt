package com.garlevio.rawkoststay.book

import android.util.Log

import com.garlevio.rawkoststay.model.pac.PACBaseResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

import retrofit2.Response

/**
 * Handles the PAC balance response: status "000" updates UI; other statuses show error.
 * State param is logged (STATE <value>). Header refresh happens after handling.
 */
internal suspend fun BookFragment.handlePacBalance(response: Response<PACBaseResponse>?, state: String) {
    // A null response, body or status becomes the string "null", which takes the error branch.
    val statusCode = response?.body()?.status?.statusCode.toString()

    Log.e("RESP BALANCE", "Body : " +response?.body())
    Log.e("TAG BALANCE","Status Code : "+ statusCode)

    Log.e("STATE", state)
    if (statusCode == "000") {
        withContext(Dispatchers.Main) {
            updatePacBalance(Ref.ObjectRef<Response<PACBaseResponse>>().apply { element = response })
        }
    } else {
        withContext(Dispatchers.Main) {
            pacBalanceError()
        }
    }

    // Runs after either branch, so the header refreshes whether the balance loaded or not.
    showPACHeader()
}
