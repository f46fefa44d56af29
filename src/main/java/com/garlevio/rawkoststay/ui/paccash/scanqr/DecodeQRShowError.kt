/*
 * Shows a fixed, retryable error dialog when QR decoding fails.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

internal suspend fun PACCashScanQRActivity.decodeQRShowError() {
    dialogError("Failed to get QR Info. Please try again", true)
}
