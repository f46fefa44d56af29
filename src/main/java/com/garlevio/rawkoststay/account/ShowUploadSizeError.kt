/*
 * Shows a file-size error dialog, then ends the loading state.
 */
package com.garlevio.rawkoststay.account

suspend fun AccountFragment.showUploadSizeError() {
    dialogError("File Size too Large, Max 5 MB. Please try again")
    loadingOff()
}
