/*
 * Gson model for the payload of the base envelope. It gathers account, beneficiary, merchant and
 * web view fields in one flat class. Keys a reply lacks stay null, so callers must null-check
 * whatever they read.
 */
package com.garlevio.rawkoststay.model.pac

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PACResponse {
    /**
     * The JSON key is plural while the property name is singular; the value is still the whole
     * list of AccountInfo entries.
     */
    @SerializedName("accountInfos")
    @Expose
     var accountInfo: List<AccountInfo>? = null

    @SerializedName("accountNo")
    @Expose
     var accountNo: String? = null

    @SerializedName("additionalInfo")
    @Expose
     var additionalInfo: AdditionalInfoResponse? = null

    @SerializedName("name")
    @Expose
     var name: String? = null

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
     * A plain number here, unlike the nested amount objects used in AccountInfo, HistoryDetail and
     * QRResponse.
     */
    @SerializedName("amount")
    @Expose
    var amount: Double? = null

    @SerializedName("beneficiaryAccountName")
    @Expose
    var beneficiaryAccountName: String? = null

    /**
     * Kept exactly as sent and separate from the numeric amount above.
     */
    @SerializedName("currency")
    @Expose
    var currency: String? = null

    @SerializedName("beneficiaryAccountNo")
    @Expose
    var beneficiaryAccountNo: String? = null

    @SerializedName("beneficiaryAccountType")
    @Expose
    var beneficiaryAccountType: String? = null

    @SerializedName("beneficiaryAccountStatus")
    @Expose
    var beneficiaryAccountStatus: String? = null

    @SerializedName("urlWebView")
    @Expose
    var urlWebView: String? = null

    @SerializedName("merchantLocation")
    @Expose
    var merchantLocation: String? = null

    @SerializedName("merchantName")
    @Expose
    var merchantName: String? = null

}
