package com.garlevio.rawkoststay.model.room

/**
 * No field of a discount entry is read by the app.
 */
class DiscountResponse
