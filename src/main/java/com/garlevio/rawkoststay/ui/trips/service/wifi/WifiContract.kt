/*
 * Defines the contract for the Wi-Fi screen. The presenter takes a RoomRequest, an access token
 * and a hotel id, and reports back through onGetDataWifi with the entries or through dialogError
 * with a message.
 */
package com.garlevio.rawkoststay.ui.trips.service.wifi

import com.garlevio.rawkoststay.BasePresenter
import com.garlevio.rawkoststay.BaseView
import com.garlevio.rawkoststay.model.PayloadWifiResponse
import com.garlevio.rawkoststay.model.room.RoomRequest

interface WifiContract {
    interface View : BaseView<Presenter> {
        fun dialogError(msg: String)


        fun onGetDataWifi(data: List<PayloadWifiResponse>)

    }

    interface Presenter : BasePresenter {
        fun loadWifi(room: RoomRequest, accessToken: String,hotelId:String)
    }
}
