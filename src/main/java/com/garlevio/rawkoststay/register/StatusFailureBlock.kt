package com.garlevio.rawkoststay.register

/**
 * Shows the server's status text, or a connection error when no answer came.
 */
class StatusFailureBlock(private val activity: RegisterActivity, private val message: String?) {
    suspend fun invoke() {
        activity.onError(message ?: "Can't connect to the server. Please try again")
    }
}
