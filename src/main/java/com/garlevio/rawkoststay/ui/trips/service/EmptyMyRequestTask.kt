package com.garlevio.rawkoststay.ui.trips.service

// Intentionally does nothing.
internal suspend fun emptyMyRequestTask() {
}
