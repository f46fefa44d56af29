/*
 * Declares the view–presenter contract for trip history: the presenter loads history for a room
 * request, access token and hotel ID, and the view receives either the list, an empty-result
 * signal or an error message.
 */
package com.garlevio.rawkoststay.ui.trips.history

import com.garlevio.rawkoststay.BasePresenter
import com.garlevio.rawkoststay.BaseView
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import org.json.JSONException

interface HistoryTripsContract {

    interface View : BaseView<Presenter> {
        fun onGetDataActiveTripsHistory (data: List<PayloadResponse>)
        fun dataEmpty()
        fun dialogError(msg: String)
    }

    interface Presenter : BasePresenter {
        @Throws(JSONException::class)
        fun loadHistoryTrips(
            room: RoomRequest,
            accessToken: String,
            hotelId: String
        )
    }
}
