/*
 * Wraps one whole-number total, which reads 0 when "total" is absent.
 */
package com.garlevio.rawkoststay.model.detailresto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PriceDetailRestoResponse {
    @SerializedName("total")
    @Expose
    var total: Int? = 0

}
