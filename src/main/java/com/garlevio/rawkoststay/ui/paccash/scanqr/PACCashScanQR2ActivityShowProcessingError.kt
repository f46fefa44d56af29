/*
 * Shows the error dialog used when processing a scanned QR fails.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

internal fun PACCashScanQR2Activity.showProcessingError() {
    dialogError("Failed to Processing QR. Please try again", true)
}
