/*
 * Survey-loading hook that only delegates to the activity's loadingOn.
 */
package com.garlevio.rawkoststay.ui.trips.history

fun BookingReviewActivity.`surveyLoadingOn`() {
        loadingOn()
    }
