/*
 * Copies the decoded QR payload into the payment form and into the activity's merchantName,
 * merchantLocation, amount and partnerReferenceNo for later steps; each field is set only when
 * present.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import com.garlevio.rawkoststay.model.pac.PACBaseResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

internal suspend fun PACCashScanQRActivity.decodeQRFillPayment(response: Ref.ObjectRef<Response<PACBaseResponse>>) {
    if (response.element?.body()?.payload != null) {
        response.element?.body()?.payload?.merchantName?.let { txMerchantName.setText(it); merchantName = it }
        response.element?.body()?.payload?.merchantLocation?.let { txMerchantLocation.setText(it); merchantLocation = it }
        // The field shows the Double's string form, so an amount of 15000 displays as 15000.0.
        response.element?.body()?.payload?.amount?.let { this.amount = it.toDouble(); etAmount.setText(this.amount.toString()) }
        response.element?.body()?.payload?.partnerReferenceNo?.let { partnerReferenceNo = it }
    }
}
