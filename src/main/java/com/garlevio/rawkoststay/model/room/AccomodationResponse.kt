package com.garlevio.rawkoststay.model.room

/**
 * The accommodation extras and promotions come in the same shape as the vouchers.
 */
typealias AccomodationResponse = VoucherResponse
