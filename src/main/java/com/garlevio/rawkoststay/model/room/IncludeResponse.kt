package com.garlevio.rawkoststay.model.room

/**
 * An included item is a facility of the booked room.
 */
typealias IncludeResponse = FacilityResponse
