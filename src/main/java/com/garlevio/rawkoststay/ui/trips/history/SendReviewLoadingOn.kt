/*
 * Review-sending hook that only delegates to the activity's loadingOn.
 */
package com.garlevio.rawkoststay.ui.trips.history

fun BookingReviewActivity.`sendReviewLoadingOn`() {
        loadingOn()
    }
