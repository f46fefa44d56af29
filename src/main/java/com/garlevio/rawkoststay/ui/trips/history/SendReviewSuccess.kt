/*
 * After a review is inserted, shows a success dialog and then reruns init.
 */
package com.garlevio.rawkoststay.ui.trips.history

fun BookingReviewActivity.`sendReviewSuccess`() {
        dialogSukses("Success to insert review. Thank you")
        init()
    }
