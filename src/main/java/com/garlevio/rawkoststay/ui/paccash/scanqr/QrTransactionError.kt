/*
 * Shows an error dialog asking the user to retry QR processing.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

suspend fun PACCashScanQR2Activity.qrTransactionError() {
    dialogError("Failed to Processing QR. Please try again", false)
}
