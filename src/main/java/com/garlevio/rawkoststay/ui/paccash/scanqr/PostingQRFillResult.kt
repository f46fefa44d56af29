/*
 * Fills the result screen from the payment response payload, with the merchant name and location
 * saved during QR decoding.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import kotlin.jvm.internal.Ref
import com.garlevio.rawkoststay.model.pac.PACQRResponse
import retrofit2.Response

internal suspend fun PACCashScanQRActivity.postingQRFillResult(response: Ref.ObjectRef<Response<PACQRResponse>>) {
    if (response.element?.body()?.payload != null) {
        response.element?.body()?.payload?.referenceNo?.let { txResReffNum.setText(it) }
        response.element?.body()?.payload?.transactionDate?.let { txResDateTime.setText(it) }
        // Renders as the currency, a space, then the value passed through setCurrencyFormat.
        response.element?.body()?.payload?.amount?.let { txResAmount.setText(it.currency+" "+setCurrencyFormat(it.value.toString())) }
        // These come from activity fields, not this payload.
        txResMerchantName.setText(merchantName); txResMerchantLocation.setText(merchantLocation)
    }
}
