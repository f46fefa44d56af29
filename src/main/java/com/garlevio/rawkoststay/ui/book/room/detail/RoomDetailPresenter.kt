/*
 * Builds JSON request bodies for a room booking screen and runs each network call in a coroutine
 * that reports back to a view. Each public method copies fields from a RoomRequest and its own
 * arguments into a nested object with "session" and "payload" keys, serialises it and wraps it as
 * an application/json body. The body is handed to a helper on Dispatchers.IO; UI work is switched
 * onto Dispatchers.Main. The view reference is shared by every call and cleared by onDestroy, so
 * later callbacks through mView? are skipped.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

@SuppressWarnings("CheckResult")
class RoomDetailPresenter(var mView: RoomDetailContract.View?): RoomDetailContract.Presenter {
    val api = ApiFactory.apiService
    /**
     * The voucher codes control the "disc" array; the other arguments go to requestRoomDetail
     * unchanged.
     */
    override fun loadDataRoomDetail(room: RoomRequest, accessToken: String, apikey: String, voucherDiscCode: String, voucherDiscCode2: String) {
        val sessionPayload = JSONObject()
        sessionPayload.put("userId", room.session?.userId)
        sessionPayload.put("timestamp", room.session?.timestamp)
        val payloadPayload = JSONObject()
        payloadPayload.put("roomId", room.payload?.roomId)
        payloadPayload.put("startDate", room.payload?.startDate)
        payloadPayload.put("endDate", room.payload?.endDate)
        payloadPayload.put("guest", room.payload?.guest)
        payloadPayload.put("totalRoom", room.payload?.totalRoom)
        payloadPayload.put("paketId", room.payload?.paketId)
        val discArr = JSONArray()
        val discCode1 = JSONObject()
        val discCode2 = JSONObject()
        // The array's first entry is never missing: an empty first code becomes "-". For example,
        // ("", "ABC") gives [{"discCode":"-"},{"discCode":"ABC"}].
        if (voucherDiscCode.isNotEmpty()) {
            discCode1.put("discCode", voucherDiscCode)
            discArr.put(discCode1)
        }
        else {
            discCode1.put("discCode", "-")
            discArr.put(discCode1)
        }
        // A second entry is added only for a non-empty second code, so ("X", "") gives a
        // one-element array.
        if (voucherDiscCode2.isNotEmpty()) {
            discCode2.put("discCode", voucherDiscCode2)
            discArr.put(discCode2)
        }
        payloadPayload.put("disc", discArr)
        val payloads = JSONObject()
        payloads.put("session", sessionPayload)
        payloads.put("payload", payloadPayload)
        val jsonPayload = payloads.toString()
        val body = jsonPayload.toRequestBody("application/json".toMediaTypeOrNull())

        // The coroutine is not tied to any lifecycle, so it can still finish after onDestroy; only
        // calls made through mView? are skipped then.
        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                showLoadingProgress()
            }
            // The holder starts with a null element and is filled by requestRoomDetail. If the
            // request never completes it stays null, and handleRoomDetailStatus still receives it.
            val response = Ref.ObjectRef<Response<RoomResponse>>()
            // The limit is 100000 ms, which is 100 seconds. On timeout the block is cancelled and
            // execution continues, so the progress indicator is still hidden.
            withTimeoutOrNull(100000L) {
                requestRoomDetail(response, apikey, accessToken, body)
            }
            withContext(Dispatchers.Main) {
                mView?.hideProgress()
            }
            // Runs on the IO dispatcher after the progress indicator has been hidden, not on Main.
            handleRoomDetailStatus(response)
        }
    }

    /**
     * An empty phone number sends no request. The other fields are not checked and may be empty.
     */
    override fun doRegisterPhoneNumber(apiKey: String, fullname: String, phoneNumber: String, email: String, address: String) {
        if (phoneNumber.isNotEmpty()) {
            val payloadAuth = JSONObject()
            payloadAuth.put("fullname", fullname)
            payloadAuth.put("phoneNumber", phoneNumber)
            payloadAuth.put("email", email)
            payloadAuth.put("address", address)
            val jsonPayloadAuth = payloadAuth.toString()
            val bodyAuth = jsonPayloadAuth.toRequestBody("application/json".toMediaTypeOrNull())

            GlobalScope.launch(Dispatchers.IO) {
                // Fresh Ref holders are created for each call, so no result is shared between
                // calls.
                registerPhoneNumberTask(Ref.BooleanRef(), this@RoomDetailPresenter, Ref.ObjectRef(), apiKey, bodyAuth)
            }
        }
        else {
            // Launched on IO only to hop straight back to Main, so the error callback runs
            // asynchronously rather than inline.
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    emptyPhoneNumberError(this@RoomDetailPresenter)
                }
            }
        }
    }

    /**
     * The body carries just the session and the roomId. The building lookup itself is done by
     * runBuildingFetch.
     */
    override fun loadBuilding(apikey: String, room: RoomRequest) {
        val sessionPayload = JSONObject()
        sessionPayload.put("userId", room.session?.userId)
        sessionPayload.put("timestamp", room.session?.timestamp)
        val payloadPayload = JSONObject()
        payloadPayload.put("roomId", room.payload?.roomId)
        val payloads = JSONObject()
        payloads.put("session", sessionPayload)
        payloads.put("payload", payloadPayload)
        val jsonPayload = payloads.toString()
        val body = jsonPayload.toRequestBody("application/json".toMediaTypeOrNull())

        GlobalScope.launch(Dispatchers.IO) {
            runBuildingFetch(Ref.BooleanRef(), this@RoomDetailPresenter, Ref.ObjectRef(), apikey, body)
        }
    }

    /**
     * Adds the chosen building and floor to the roomId. The floor is also passed separately to the
     * helper, next to the body.
     */
    override fun loadRoomNumber(apikey: String, room: RoomRequest, building: String, floor: String) {
        val sessionPayload = JSONObject()
        sessionPayload.put("userId", room.session?.userId)
        sessionPayload.put("timestamp", room.session?.timestamp)
        val payloadPayload = JSONObject()
        payloadPayload.put("roomId", room.payload?.roomId)
        payloadPayload.put("building", building)
        payloadPayload.put("floor", floor)
        val payloads = JSONObject()
        payloads.put("session", sessionPayload)
        payloads.put("payload", payloadPayload)
        val jsonPayload = payloads.toString()
        val body = jsonPayload.toRequestBody("application/json".toMediaTypeOrNull())

        GlobalScope.launch(Dispatchers.IO) {
            loadRoomNumberBlock(Ref.BooleanRef(), this@RoomDetailPresenter, Ref.ObjectRef(), apikey, body, floor)
        }
    }

    /**
     * Produces the booking request: booking fields, detail fields, hotelId and the voucher array
     * under the key "voucher", not "disc".
     */
    @Throws(JSONException::class)
    override fun bookingData(room: RoomRequest, accessToken: String, hotelId: String, voucherDiscCode: String, voucherDiscCode2: String) {
        val sessionPayload = JSONObject()
        sessionPayload.put("userId", room.session?.userId)
        sessionPayload.put("timestamp", room.session?.timestamp)

        val bookingPayload = JSONObject()
        bookingPayload.put("orderName", room.payload?.booking?.orderName)
        bookingPayload.put("orderEmail", room.payload?.booking?.orderEmail)
        bookingPayload.put("orderAddress", room.payload?.booking?.orderAddress)
        bookingPayload.put("orderTelp", room.payload?.booking?.orderTelp)
        bookingPayload.put("qtyPerson", room.payload?.booking?.qtyPerson)
        bookingPayload.put("qtyRoom", room.payload?.booking?.qtyRoom)
        bookingPayload.put("checkinDate", room.payload?.booking?.checkinDate)
        bookingPayload.put("checkoutDate", room.payload?.booking?.checkoutDate)
        bookingPayload.put("total", room.payload?.booking?.total)

        val bookingDetailPayload = JSONObject()
        bookingDetailPayload.put("roomId", room.payload?.bookingDetail?.roomId)
        bookingDetailPayload.put("price", room.payload?.bookingDetail?.price)
        bookingDetailPayload.put("room", room.payload?.bookingDetail?.room)
        bookingDetailPayload.put("dataSoc", room.payload?.bookingDetail?.dataSoc)

        // Follows the same voucher rule as loadDataRoomDetail: an empty first code becomes "-",
        // and the second is added only when non-empty.
        val discArr = JSONArray()
        val discCode1 = JSONObject()
        val discCode2 = JSONObject()
        if (voucherDiscCode.isNotEmpty()) {
            discCode1.put("discCode", voucherDiscCode)
            discArr.put(discCode1)
        }
        else {
            discCode1.put("discCode", "-")
            discArr.put(discCode1)
        }
        if (voucherDiscCode2.isNotEmpty()) {
            discCode2.put("discCode", voucherDiscCode2)
            discArr.put(discCode2)
        }

        val payloadPayload = JSONObject()
        payloadPayload.put("hotelId", hotelId)
        payloadPayload.put("booking", bookingPayload)
        payloadPayload.put("voucher", discArr)
        payloadPayload.put("bookingDetail", bookingDetailPayload)

        val payloads = JSONObject()
        payloads.put("session", sessionPayload)
        payloads.put("payload", payloadPayload)
        val jsonPayload = payloads.toString()
        val body = jsonPayload.toRequestBody("application/json".toMediaTypeOrNull())

        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                bookingDataShowProgress()
            }
            val response = Ref.ObjectRef<Response<RoomResponse>>()
            // Follows the same 100-second limit and show, request, hide, check order as
            // loadDataRoomDetail, using the booking-specific helpers.
            withTimeoutOrNull(100000L) {
                bookingDataRequest(response, accessToken, body)
            }
            withContext(Dispatchers.Main) {
                mView?.hideProgress()
            }
            bookingDataResponseCheck(response)
        }
    }

    /**
     * Only drops the view reference. Coroutines already launched are not cancelled, so their
     * results go nowhere once the view is null.
     */
    override fun onDestroy() {
        mView = null
    }
}
