package com.garlevio.rawkoststay.model.service

import com.garlevio.rawkoststay.model.room.RoomResponse

/**
 * The pay-now details come as a PayloadResponse with its booking, the shape of RoomResponse.
 */
typealias PayNowResponse = RoomResponse
