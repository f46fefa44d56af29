/*
 * Fills the result views from the QR response payload. Reference, date and amount are set only
 * when present, and merchant fields come from activity state. A missing payload changes nothing.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import com.garlevio.rawkoststay.model.pac.PACQRResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

suspend fun PACCashScanQR2Activity.qrTransactionResultUi(responseRef: Ref.ObjectRef<Response<PACQRResponse>>) {
    responseRef.element?.body()?.payload?.let { payload ->
         payload.referenceNo?.let {
              txResReffNum.text = it
          }
        payload.transactionDate?.let {
            txResDateTime.text =it
        }
        // Shown as the currency, a space, then the formatted value.
        payload.amount?.let { pmAmount ->
            txResAmount.text = "${pmAmount.currency} ${setCurrencyFormat(pmAmount.value.toString())}"
        }
        txResMerchantName.text = merchantName
        txResMerchantLocation.text = merchantLocation
    }
}
