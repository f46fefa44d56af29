/*
 * Start hook called on the main thread before the reset request; its body is empty.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

suspend fun resetPasswordStartCoroutine() {
}
