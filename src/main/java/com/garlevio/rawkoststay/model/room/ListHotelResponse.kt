package com.garlevio.rawkoststay.model.room

/**
 * The hotels come as a list of PayloadResponse, the shape of getRoomNumberResponse.
 */
typealias ListHotelResponse = getRoomNumberResponse
