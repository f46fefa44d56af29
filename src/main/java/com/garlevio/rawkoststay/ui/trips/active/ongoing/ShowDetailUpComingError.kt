/*
 * Shows an error dialog saying the upcoming details failed to load.
 */
package com.garlevio.rawkoststay.ui.trips.active.ongoing

internal fun DetailOnGoingActivity.showDetailUpComingError() {
    dialogError("Failed to get detail upcoming. Please try again")
}
