package com.garlevio.rawkoststay.register

/**
 * Invoking this has no effect; the failure branch ends without notifying the activity.
 */
class StatusFailureBlock {
    // Nothing is done when the status code signals a failure
    suspend fun invoke() {
    }
}
