/*
 * Gson model of guest contact details: name, noTelp, phone, email and address, all nullable
 * strings.
 */
package com.garlevio.rawkoststay.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GuestInformationResponse {
    @SerializedName("name")
    @Expose
    var name: String? = null

    /**
     * noTelp and phone are separate keys, and each is filled only from its own JSON key.
     */
    @SerializedName("noTelp")
    @Expose
    var noTelp: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null
}
