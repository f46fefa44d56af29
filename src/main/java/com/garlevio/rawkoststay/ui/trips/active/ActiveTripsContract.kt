/*
 * Contract between the active-trips screen and its presenter. The view asks for a load with
 * loadActiveTrips, and the presenter answers through three list callbacks (pending, ongoing,
 * upcoming) or through dialogError.
 */
package com.garlevio.rawkoststay.ui.trips.active

import com.garlevio.rawkoststay.BasePresenter
import com.garlevio.rawkoststay.BaseView
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.service.ListBookingOnGoingResponse
import com.garlevio.rawkoststay.model.service.ListBookingPendingResponse
import com.garlevio.rawkoststay.model.service.ListBookingUpComingResponse

interface ActiveTripsContract {

    interface View : BaseView<Presenter> {

        fun dialogError(msg: String)
        fun onGetDataActiveTrips(bookingPending: List<ListBookingPendingResponse>)
        fun onGetDataActiveTripsOnGoing(bookingOngoing: List<ListBookingOnGoingResponse>)
        fun onGetDataActiveTripsUpComing(bookingUpcoming: List<ListBookingUpComingResponse>)

    }

    interface Presenter : BasePresenter {
        /**
         * Takes the request object the view builds and the access token that goes with it.
         */
        fun loadActiveTrips(room: RoomRequest, accessToken: String)
    }

}
