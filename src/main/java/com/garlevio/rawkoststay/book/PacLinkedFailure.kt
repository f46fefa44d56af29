package com.garlevio.rawkoststay.book

/** Runs when the PAC link-status response does not have status "000"; does nothing. */
internal suspend fun BookFragment.pacLinkedNoOp() {
    // No-op
}
