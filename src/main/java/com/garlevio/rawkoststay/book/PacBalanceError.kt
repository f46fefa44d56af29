package com.garlevio.rawkoststay.book

/** Shows the balance-retrieval error dialog. */
internal suspend fun BookFragment.pacBalanceError() {
    // Shown for any non-"000" status, including a missing response or a timeout.
    dialogError("Failed to get balance. Please try again")
}
