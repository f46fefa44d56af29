/*
 * Declares the contract between a room-detail screen and its presenter. Presenter methods take a
 * RoomRequest along with an API key, an access token or both. The View offers navigation, error
 * and success messages, and data callbacks that carry results back. View extends BaseView typed on
 * this Presenter, and Presenter extends BasePresenter, so each side is typed against the other.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import com.garlevio.rawkoststay.BasePresenter
import com.garlevio.rawkoststay.BaseView
import com.garlevio.rawkoststay.model.room.BookingDetailResponse
import com.garlevio.rawkoststay.model.room.BuildingClass
import com.garlevio.rawkoststay.model.room.DiscListResponse
import com.garlevio.rawkoststay.model.room.FacilityResponse
import com.garlevio.rawkoststay.model.room.RoomNumberClass
import com.garlevio.rawkoststay.model.room.RoomPackageResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.SummaryOfChargesResponse
import com.garlevio.rawkoststay.model.service.GambarLokasiResponse

import org.json.JSONException

interface RoomDetailContract {
    interface View : BaseView<Presenter> {
        fun goToRegister()
        fun goToLogin()
        fun goToPayment(url: String)

        fun onError(msg: String)

        fun dialogError(msg: String)

        fun dialogSukses(msg: String)

        /**
         * Prices, counts and totals all arrive as String, not as numbers. Only paket keeps its
         * response type, null when the reply has none.
         */
        fun setInitData(roomName: String, totalMalam: String, totalDisc: String, totalPrice: String,
                        totalSoc: String, totalSocAfterDisc: String, roomInformation: String,
                        guest: String, room: String, roomPrice: String, image: String,
                        kebijakanCancel: String, canBeCombine: String, discountType: String, capacity: String,
                        paket: RoomPackageResponse?)

        fun onGetDataSummary(data: List<SummaryOfChargesResponse>)
        fun onGetDataBookingDetail(data: BookingDetailResponse)
        fun onGetDataFacility(data: List<FacilityResponse>)
        fun onGetDataGambar(data: List<GambarLokasiResponse>)
        fun onGetDataVoucher(data: List<DiscListResponse>)
        /**
         * Unlike the paket argument of setInitData, the package here is non-null, so callers must
         * have a package before calling.
         */
        fun onGetDataPaket(data: RoomPackageResponse)

        fun onGetBuilding(data: List<BuildingClass>)

        /**
         * The room list is nullable, so implementations must handle a floor that arrives with no
         * list. The floor is passed with the list so the view can match the list to its floor.
         */
        fun onGetRoomNumberBuilding(floor: String, data: List<RoomNumberClass>?)
    }

    interface Presenter : BasePresenter {
        /**
         * Takes two separate voucher codes as plain strings; bookingData takes the same pair.
         */
        fun loadDataRoomDetail(room: RoomRequest, accessToken: String, apikey: String,
                               voucherDiscCode: String, voucherDiscCode2: String)

        fun loadBuilding(apikey: String, room: RoomRequest)

        /**
         * Building and floor are plain strings, not typed ids.
         */
        fun loadRoomNumber(apikey: String, room: RoomRequest, building: String, floor: String)

        /**
         * Needs only the API key, with no access token, unlike loading room details or booking.
         */
        fun doRegisterPhoneNumber(apiKey: String, fullname: String, phoneNumber: String, email: String, address: String)

        /**
         * Kotlin does not enforce this annotation, but Java callers must catch or declare
         * JSONException.
         */
        @Throws(JSONException::class)
        fun bookingData(room: RoomRequest, accessToken: String, hotelId: String, voucherDiscCode: String, voucherDiscCode2: String)
    }
}
