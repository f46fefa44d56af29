/*
 * Declares the view and presenter pair for available rooms: the presenter loads them from a room
 * request, access token and API key, and the view shows the list, an empty state or errors.
 */
package com.garlevio.rawkoststay.ui.book.room

import com.garlevio.rawkoststay.BasePresenter
import com.garlevio.rawkoststay.BaseView
import com.garlevio.rawkoststay.model.room.RoomAvailableResponse
import com.garlevio.rawkoststay.model.room.RoomRequest

interface RoomContract {
    interface View : BaseView<Presenter> {
        fun onError(msg: String)

        fun dialogError(msg: String)
        fun loadingOff()

        fun onGetDataRoomAvailable(data: List<RoomAvailableResponse>)

        fun setEmptyDataRoomAvailable()
        /**
         * Takes a single available room, the same type as the entries passed to
         * onGetDataRoomAvailable.
         */
        fun goToDetailRoom(data: RoomAvailableResponse)
    }

    interface Presenter : BasePresenter {
        fun loadRoomAvailable(
            room: RoomRequest,
            accessToken: String,
            apiKey: String
        )
    }
}
