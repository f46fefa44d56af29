/*
 * Gson model for the detail of one history transaction, carried as the payload of the history
 * detail envelope. Money comes in two shapes: amount is a nested object, while refundAmount is a
 * plain number.
 */
package com.garlevio.rawkoststay.model.pac

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HistoryDetail {
        @SerializedName("additionalInfo")
        @Expose
         var additionalInfo: AdditionalInfoResponse? = null

        @SerializedName("amount")
        @Expose
         var amount: AmountInfo? = null

        /**
         * cancelledTime and dateTime stay unparsed strings, so callers must handle any date format
         * themselves.
         */
        @SerializedName("cancelledTime")
        @Expose
         var cancelledTime: String? = null

        @SerializedName("dateTime")
        @Expose
         var dateTime: String? = null

        @SerializedName("partnerReferenceNo")
        @Expose
         var partnerReferenceNo: String? = null

        @SerializedName("referenceNo")
        @Expose
         var referenceNo: String? = null


        /**
         * Read as a JSON number. If a nested object arrived under this key, Gson would throw
         * rather than leave the field null, unlike amount above.
         */
        @SerializedName("refundAmount")
        @Expose
         var refundAmount: Double? = null

        @SerializedName("remark")
        @Expose
         var remark: String? = null

        @SerializedName("responseCode")
        @Expose
         var responseCode: String? = null

        @SerializedName("responseMessage")
        @Expose
         var responseMessage: String? = null

        @SerializedName("sourceOfFunds")
        @Expose
         var sourceOfFunds: String? = null

        @SerializedName("status")
        @Expose
         var status: String? = null

        @SerializedName("type")
        @Expose
        var type: String? = null
}
