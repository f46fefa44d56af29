/*
 * Holds one decoded server payload as a flat set of nullable, mutable properties, filled by Gson
 * through the JSON key named in each @SerializedName. Gson builds the object with the no-argument
 * constructor that the all-default properties give it, so every initializer runs first. A key
 * missing from the JSON keeps that default, while an explicit JSON null overwrites it with null.
 * Scalar fields carry hotel branding, login, promo, booking, pricing and payment values, and list
 * or object fields nest typed responses from the login, room and service packages. No method reads
 * or combines fields, so any link between them is the callers' concern.
 */
package com.garlevio.rawkoststay.model

import com.garlevio.rawkoststay.model.login.MyProfileResponse
import com.garlevio.rawkoststay.model.login.UserLoginResponse
import com.garlevio.rawkoststay.model.room.AccountActivity
import com.garlevio.rawkoststay.model.room.BookingDetailResponse
import com.garlevio.rawkoststay.model.room.BookingResponse
import com.garlevio.rawkoststay.model.room.DiscountResponse
import com.garlevio.rawkoststay.model.room.FacilityResponse
import com.garlevio.rawkoststay.model.room.RoomAvailableResponse
import com.garlevio.rawkoststay.model.room.RoomDetailResponse
import com.garlevio.rawkoststay.model.room.RoomPackageResponse
import com.garlevio.rawkoststay.model.room.TransactionDetailAAResponse
import com.garlevio.rawkoststay.model.service.BookingOnGoingResponse
import com.garlevio.rawkoststay.model.service.BookingPendingResponse
import com.garlevio.rawkoststay.model.service.BookingUpComingResponse
import com.garlevio.rawkoststay.model.service.DataTaxResponse
import com.garlevio.rawkoststay.model.service.GuestInformationResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Defaults vary between empty text, null, the text "null", "0", "-" and plain numbers, so blank
 * and absent cannot be treated as one case; the default on each property shows which check a
 * caller needs when the key is missing.
 */
class PayloadResponse {

    @Expose
    @SerializedName("billHotel")
    var billHotel: String? = "null"

    @Expose
    @SerializedName("hotelId")
    var hotelId: String? = ""

    @Expose
    @SerializedName("hotelName")
    var hotelName: String? = ""

    @Expose
    @SerializedName("apiKey")
    var apiKey: String? = ""

    @Expose
    @SerializedName("accessToken")
    var accessToken: String? = ""

    @Expose
    @SerializedName("splashScreen")
    var splashScreen: String? = ""

    @Expose
    @SerializedName("homeBg")
    var homeBg: String? = ""

    @Expose
    @SerializedName("homeTitle")
    var homeTitle: String? = ""

    @Expose
    @SerializedName("colorSecondary")
    var colorSecondary: String? = ""

    @Expose
    @SerializedName("splashScreenSubtitle")
    var splashScreenSubtitle: String? = ""

    @Expose
    @SerializedName("splashScrenDescription")
    var splashScrenDescription: String? = ""

    @Expose
    @SerializedName("homeDescription")
    var homeDescription: String? = ""

    @Expose
    @SerializedName("signupBgImg")
    var signupBgImg: String? = ""

    @Expose
    @SerializedName("colorPrimary")
    var colorPrimary: String? = ""

    @Expose
    @SerializedName("colorAccent")
    var colorAccent: String? = ""

    @Expose
    @SerializedName("homeSubtitle")
    var homeSubtitle: String? = ""

    @Expose
    @SerializedName("signInBanner")
    var signInBanner: String? = ""

    @Expose
    @SerializedName("splashScreenTitle")
    var splashScreenTitle: String? = ""

    @Expose
    @SerializedName("registerBg")
    var registerBg: String? = ""

    @Expose
    @SerializedName("otpBg")
    var otpBg: String? = ""

    /**
     * Uses the same four-character "null" default as billHotel, so callers cannot tell an absent
     * key from a server that sends that text.
     */
    @Expose
    @SerializedName("discSebelumnya")
    var discSebelumnya: String? = "null"

    @Expose
    @SerializedName("alamatKantor")
    var alamatKantor: String? = ""

    @Expose
    @SerializedName("url")
    var url: String? = ""

    @Expose
    @SerializedName("noTelp")
    var noTelp: String? = ""

    /**
     * guest, totalRoom and jmlNotif start at 1 rather than 0, so a response without these keys
     * still reads as one guest and one room.
     */
    @Expose
    @SerializedName("guest")
    var guest: Int? = 1

    @Expose
    @SerializedName("totalRoom")
    var totalRoom: Int? = 1

    @Expose
    @SerializedName("jmlNotif")
    var jmlNotif: Int? = 1

    /**
     * These counters start at 0. A JSON number with a fraction, or one beyond the Int range, makes
     * Gson fail the whole parse instead of rounding or clipping it.
     */
    @Expose
    @SerializedName("historyNight")
    var historyNight: Int? = 0

    /**
     * Stays null when the key is absent, so callers must check for null before iterating; an empty
     * JSON array gives an empty list instead.
     */
    @Expose
    @SerializedName("data")
    var data: ArrayList<GuestInformationResponse>? = null

    @Expose
    @SerializedName("nightThisYear")
    var nightThisYear: Int? = 0

    @Expose
    @SerializedName("totalPoin")
    var totalPoin: Int? = 0

    @Expose
    @SerializedName("roomAvailable")
    var roomAvailable: ArrayList<RoomAvailableResponse>? = null

    /**
     * Null by default, which gives three states: true, false and not sent.
     */
    @Expose
    @SerializedName("hasReview")
    var hasReview: Boolean? = null

    @Expose
    @SerializedName("type")
    var type: String? = ""

    @Expose
    @SerializedName("address")
    var address: String? = ""

    @Expose
    @SerializedName("roomType")
    var roomType: String? = ""

    @Expose
    @SerializedName("bedType")
    var bedType: String? = ""

    @Expose
    @SerializedName("buildingName")
    var buildingName: String? = ""

    @Expose
    @SerializedName("roomRate")
    var roomRate: Int? = 0

    @Expose
    @SerializedName("birthdayPlace")
    var birthdayPlace: String? = ""

    @Expose
    @SerializedName("birthdayDate")
    var birthdayDate: String? = ""

    @Expose
    @SerializedName("email")
    var email: String? = ""

    @Expose
    @SerializedName("loginType")
    var loginType: String? = ""

    @Expose
    @SerializedName("requiredPassword")
    var requiredPassword: String? = ""

    @Expose
    @SerializedName("phoneNumber")
    var phoneNumber: String? = ""

    @Expose
    @SerializedName("otp")
    var otp: String? = ""

    /**
     * id defaults to empty text while img and userId default to null, so these neighbouring
     * identifiers need different emptiness checks.
     */
    @Expose
    @SerializedName("id")
    var id: String? = ""

    @Expose
    @SerializedName("img")
    var img: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = ""

    @Expose
    @SerializedName("userId")
    var userId: String? = null

    @Expose
    @SerializedName("userLogin")
    var userLogin: UserLoginResponse? = null

    @Expose
    @SerializedName("myProfile")
    var myProfile: MyProfileResponse? = null

    //    Promo
    @Expose
    @SerializedName("judulPromo")
    var judulPromo: String? = ""

    @Expose
    @SerializedName("gbrPromo")
    var gbrPromo: String? = ""

    @Expose
    @SerializedName("tglMulaiPromo")
    var tglMulaiPromo: String? = ""

    @Expose
    @SerializedName("tglAkhirPromo")
    var tglAkhirPromo: String? = ""

    @Expose
    @SerializedName("deskripsiPromo")
    var deskripsiPromo: String? = ""

    //    Paket
    @Expose
    @SerializedName("paket")
    var paket: ArrayList<RoomPackageResponse>? = null

    /**
     * disc, facility and paket follow the same rule as data: null when absent and empty when sent
     * as [].
     */
    @Expose
    @SerializedName("disc")
    var disc: ArrayList<DiscountResponse>? = null

    @Expose
    @SerializedName("facility")
    var facility: ArrayList<FacilityResponse>? = null

    /**
     * booking and bookingDetail are separate keys, so one response can fill either, both or
     * neither.
     */
    @Expose
    @SerializedName("booking")
    var booking: BookingResponse? = null

    @Expose
    @SerializedName("bookingDetail")
    var bookingDetail: BookingDetailResponse? = null

    @Expose
    @SerializedName("poinMember")
    var poinMember: Int? = 0

    @Expose
    @SerializedName("transaction")
    var transaction: ArrayList<TransactionDetailAAResponse>? = null

    @Expose
    @SerializedName("detailRoomAvailable")
    var detailRoomAvailable: RoomDetailResponse? = null

    @Expose
    @SerializedName("accountActivity")
    var accountActivity: ArrayList<AccountActivity>? = null

    /**
     * The upcoming, ongoing and pending bookings are three separate keys with their own types, and
     * nothing here limits a response to one of them.
     */
    @Expose
    @SerializedName("bookingUpcoming")
    var bookingUpcoming: BookingUpComingResponse? = null

    @Expose
    @SerializedName("bookingOngoing")
    var bookingOngoing: BookingOnGoingResponse? = null

    @Expose
    @SerializedName("bookingPending")
    var bookingPending: BookingPendingResponse? = null

    @Expose
    @SerializedName("poin")
    var poin: Int? = 0

    /**
     * basePrice, price and poin are Int, while priceAfterDisc and totalPriceSoc below are String,
     * so arithmetic across them needs a conversion in the caller.
     */
    @Expose
    @SerializedName("basePrice")
    var basePrice: Int? = 0

    @Expose
    @SerializedName("price")
    var price: Int? = 0

    /**
     * Gson's String adapter also accepts a bare JSON number or boolean and stores its text, so
     * stock holds "3" whether the server sends 3 or "3".
     */
    @Expose
    @SerializedName("stock")
    var stock: String? = ""

    @Expose
    @SerializedName("roomId")
    var roomId: String? = ""

    @Expose
    @SerializedName("roomNumber")
    var roomNumber: String? = null

    /**
     * Dates stay as raw text with a null default, and nothing here parses them or checks their
     * format.
     */
    @Expose
    @SerializedName("checkinDate")
    var checkinDate: String? = null

    @Expose
    @SerializedName("checkoutDate")
    var checkoutDate: String? = null

    @Expose
    @SerializedName("totalPriceSoc")
    var totalPriceSoc: String? = ""

    @Expose
    @SerializedName("bigSale")
    var bigSale: String? = ""

    @Expose
    @SerializedName("typeDisc")
    var typeDisc: String? = ""

    @Expose
    @SerializedName("priceAfterDisc")
    var priceAfterDisc: String? = ""

    @Expose
    @SerializedName("discCode")
    var discCode: String? = ""

    /**
     * tipeDiskon, nominalDiskon and value default to the text "0", so a missing key still converts
     * cleanly: "0".toInt() gives 0, whereas empty text would throw.
     */
    @Expose
    @SerializedName("tipeDiskon")
    var tipeDiskon: String? = "0"

    @Expose
    @SerializedName("nominalDiskon")
    var nominalDiskon: String? = "0"

    @Expose
    @SerializedName("value")
    var value: String? = "0"

    @Expose
    @SerializedName("password")
    var password: String? = ""

    @Expose
    @SerializedName("room")
    var room: String? = ""

    @Expose
    @SerializedName("reservationId")
    var reservationId: String? = null

    @Expose
    @SerializedName("totalDeposite")
    var totalDeposite: String? = ""

    @Expose
    @SerializedName("orderId")
    var orderId: String? = ""

    @Expose
    @SerializedName("webviewPayment")
    var webviewPayment: String? = ""

    @Expose
    @SerializedName("reservationDate")
    var reservationDate: String? = null

    /**
     * Defaults to "-", so a missing key yields a one-character dash rather than empty text or
     * null.
     */
    @Expose
    @SerializedName("reservationNumber")
    var reservationNumber: String? = "-"

    @Expose
    @SerializedName("startDate")
    var startDate: String? = null

    @Expose
    @SerializedName("endDate")
    var endDate: String? = null

    @Expose
    @SerializedName("period")
    var period: String? = null

    @Expose
    @SerializedName("roomCode")
    var roomCode: String? = null

    @Expose
    @SerializedName("guestName")
    var guestName: String? = ""

    @Expose
    @SerializedName("phoneNo")
    var phoneNo: String? = ""

    @Expose
    @SerializedName("referenceNo")
    var referenceNo: String? = ""

    @Expose
    @SerializedName("originalReferenceNo")
    var originalReferenceNo: String? = ""

    @Expose
    @SerializedName("partnerReferenceNo")
    var partnerReferenceNo: String? = ""

    @Expose
    @SerializedName("originalPartnerReferenceNo")
    var originalPartnerReferenceNo: String? = ""

    @Expose
    @SerializedName("merchantId")
    var merchantId: String? = ""

    @Expose
    @SerializedName("pacCashRegUrl")
    var pacCashRegUrl: String? = ""

    @Expose
    @SerializedName("pacCashAppUrl")
    var pacCashAppUrl: String? = ""

    @Expose
    @SerializedName("pacTopupUrl")
    var pacTopupUrl: String? = ""

    @Expose
    @SerializedName("pacMerchantId")
    var pacMerchantId: String? = ""

    @Expose
    @SerializedName("paketId")
    var paketId: String? = ""

    /**
     * Uses the same three-state Boolean as hasReview.
     */
    @Expose
    @SerializedName("chooseRoom")
    var chooseRoom: Boolean? = null

    @Expose
    @SerializedName("menuService")
    var menuService: String? = ""

    /**
     * Nests its own typed tax response and stays null when the key is absent.
     */
    @Expose
    @SerializedName("dataTax")
    var dataTax: DataTaxResponse? = null

    @Expose
    @SerializedName("notelpHotel")
    var notelpHotel: String? = ""

    @Expose
    @SerializedName("emailHotel")
    var emailHotel: String? = ""

    @Expose
    @SerializedName("websiteHotel")
    var websiteHotel: String? = ""

    @Expose
    @SerializedName("linkFb")
    var linkFb: String? = ""

    @Expose
    @SerializedName("linkTwitter")
    var linkTwitter: String? = ""

    @Expose
    @SerializedName("linkInstagram")
    var linkInstagram: String? = ""

    @Expose
    @SerializedName("linkWhatsappNo")
    var linkWhatsappNo: String? = ""

    /**
     * Null when absent, unlike most String fields in this class, which default to empty text.
     */
    @Expose
    @SerializedName("paymentType")
    var paymentType: String? = null
}
