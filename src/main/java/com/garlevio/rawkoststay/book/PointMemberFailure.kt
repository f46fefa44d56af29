/*
 * Shows an error dialog saying the point member could not be loaded.
 */
package com.garlevio.rawkoststay.book

suspend fun BookFragment.showPointMemberError() {
    dialogError("Failed to get point member. Please try again")
}
