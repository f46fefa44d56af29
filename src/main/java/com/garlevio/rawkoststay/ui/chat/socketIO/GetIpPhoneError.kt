/*
 * Shows an error dialog asking the user to retry the IP phone request.
 */
package com.garlevio.rawkoststay.ui.chat.socketIO

fun ChatSocketIOActivity.showIpPhoneError() {
    dialogError("Failed to get ip phone. Please try again")
}
