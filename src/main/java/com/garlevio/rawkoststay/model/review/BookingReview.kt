/*
 * Plain mutable holder of five review strings, all starting empty, with no Gson annotations.
 */
package com.garlevio.rawkoststay.model.review

class BookingReview {
    var priceReview : String = ""
    var comebackReview : String = ""
    var comebackReason : String = ""
    var webReview : String = ""
    var webReason : String = ""
}
