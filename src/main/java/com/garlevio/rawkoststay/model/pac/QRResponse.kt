/*
 * Gson model for the payload of the QR envelope. It returns reference numbers, a response code and
 * message, and a nested amount object.
 */
package com.garlevio.rawkoststay.model.pac

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

 class QRResponse {
     @SerializedName("additionalInfo")
     @Expose
     var additionalInfo: AdditionalInfoResponse? = null

     @SerializedName("amount")
     @Expose
     var amount: AmountInfo? = null

     @SerializedName("partnerReferenceNo")
     @Expose
     var partnerReferenceNo: String? = null

     @SerializedName("referenceNo")
     @Expose
     var referenceNo: String? = null

     @SerializedName("responseCode")
     @Expose
     var responseCode: String? = null

     @SerializedName("responseMessage")
     @Expose
     var responseMessage: String? = null

     @SerializedName("transactionDate")
     @Expose
     var transactionDate: String? = null

     /**
      * Unlike amount, the fee is kept as a string, so it must be parsed before any arithmetic with
      * the nested amount.
      */
     @SerializedName("feeAmount")
     @Expose
     var feeAmount: String? = null

     @SerializedName("verificationId")
     @Expose
     var verificationId: String? = null

}
