package com.garlevio.rawkoststay.model.room

/**
 * The past trips come as a list of PayloadResponse, the shape of getRoomNumberResponse.
 */
typealias HistoryResponse = getRoomNumberResponse
