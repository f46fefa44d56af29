/*
 * Declares the hotel backend's endpoints for Retrofit, which ApiFactory turns into one shared
 * implementation whose relative paths resolve against HostSettings.apiBaseUrl. Each suspend method
 * returns a Response for any HTTP status: body() holds the parsed reply only on a 2xx status, and
 * errorBody() holds the rest. A failure to reach the server throws instead, so callers need both a
 * status check and a catch. RequestBody arguments pass through Retrofit's built-in converter
 * unchanged, keeping the caller's media type, while replies and the one JsonObject body go through
 * Gson. Many endpoints share a reply class, and Gson fills only the fields that class declares,
 * ignoring the rest of the JSON.
 */
package com.garlevio.rawkoststay.data.api

import com.garlevio.rawkoststay.model.LinkResponse
import com.garlevio.rawkoststay.model.chat.UploadFile
import com.garlevio.rawkoststay.model.detailresto.DetailRestoResponse
import com.garlevio.rawkoststay.model.ipphone.IpphoneResponse
import com.garlevio.rawkoststay.model.login.PasswordResponse
import com.garlevio.rawkoststay.model.login.UsernameResponse
import com.garlevio.rawkoststay.model.myrequest.DetailRequestResponse
import com.garlevio.rawkoststay.model.myrequest.MyRequestResponse
import com.garlevio.rawkoststay.model.notifications.CategoryNotficationResponse
import com.garlevio.rawkoststay.model.notifications.NotificationRespon
import com.garlevio.rawkoststay.model.pac.PACBaseResponse
import com.garlevio.rawkoststay.model.pac.PACHistoryDetailResponse
import com.garlevio.rawkoststay.model.pac.PACHistoryResponse
import com.garlevio.rawkoststay.model.pac.PACQRResponse
import com.garlevio.rawkoststay.model.resto.ListRestoResponse
import com.garlevio.rawkoststay.model.resto.RestoResponse
import com.garlevio.rawkoststay.model.review.ReviewResponse
import com.garlevio.rawkoststay.model.room.AccomodationResponse
import com.garlevio.rawkoststay.model.room.BuildingResponse
import com.garlevio.rawkoststay.model.room.HistoryResponse
import com.garlevio.rawkoststay.model.room.ListHotelResponse
import com.garlevio.rawkoststay.model.room.RoomNumberResponse
import com.garlevio.rawkoststay.model.room.RoomResponse
import com.garlevio.rawkoststay.model.room.VoucherResponse
import com.garlevio.rawkoststay.model.room.getRoomNumberResponse
import com.garlevio.rawkoststay.model.service.DetailOnGoingResponse
import com.garlevio.rawkoststay.model.service.DetailUpComingResponse
import com.garlevio.rawkoststay.model.service.OtherFacilitiesResponse
import com.garlevio.rawkoststay.model.service.OtherRecommendationAreaResponse
import com.garlevio.rawkoststay.model.service.OtherResponse
import com.garlevio.rawkoststay.model.service.PayNowResponse
import com.garlevio.rawkoststay.model.service.WifiResponse
import com.garlevio.rawkoststay.model.updateprofile.UpdateProfileResponse
import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** Hotel backend: each call is `POST api/<methodName>`, its first String goes as header `Authorization`, a further String as a header named after its parameter, the body as JSON. */
interface ApiService {
    // Accounts, sign-in and OTP
    @POST("api/sendVerif")
    suspend fun sendVerif(@Header("Authorization") authorization: String, @Header("format") format: String, @Body body: RequestBody): Response<PasswordResponse>

    /**
     * As in every call here, the Authorization string goes out exactly as passed. Retrofit adds no
     * scheme or prefix, so the caller's string is the whole header value.
     */
    @POST("api/verifyOTP")
    suspend fun verifyOTP(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<VerifyPasswordResponse>

    /**
     * UsernameResponse is the reply class of nine endpoints here, from resetPassword and postLogin
     * to the PCU and PAC OTP calls, so any change to it affects how all of them are read.
     */
    @POST("api/resetPassword")
    suspend fun resetPassword(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<UsernameResponse>

    @POST("api/postLogin")
    suspend fun postLogin(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<UsernameResponse>

    /**
     * PasswordResponse likewise backs the password, OTP, social sign-in and account-creation
     * replies, as well as sendVerif, both voucher checks and cekPMS.
     */
    @POST("api/postLoginPassword")
    suspend fun postLoginPassword(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PasswordResponse>

    @POST("api/loginVerifyOTP")
    suspend fun loginVerifyOTP(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PasswordResponse>

    @POST("api/postSendVerif")
    suspend fun postSendVerif(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<VerifyPasswordResponse>

    @POST("api/postFPverifyOTP")
    suspend fun postFPverifyOTP(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<UsernameResponse>

    /**
     * postGoogle and postFacebook share their signature and reply class and differ only in path,
     * so the server route alone tells them apart.
     */
    @POST("api/postGoogle")
    suspend fun postGoogle(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PasswordResponse>

    @POST("api/postFacebook")
    suspend fun postFacebook(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PasswordResponse>

    @POST("api/postRegisterPhone")
    suspend fun postRegisterPhone(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<UsernameResponse>

    /**
     * The ? inside Response<UsernameResponse?> exists only in Kotlin. Java reflection, which
     * Retrofit reads, sees plain UsernameResponse, so the reply parses exactly as it does for
     * postLogin, and body() is nullable either way. The different parameter names change nothing
     * on the wire, because the annotations name the header.
     */
    @POST("api/postResendOTP")
    suspend fun postResendOTP(@Header("Authorization") apiKey: String, @Body reqBody: RequestBody): Response<UsernameResponse?>

    @POST("api/postVerifyOTPRegister")
    suspend fun postVerifyOTPRegister(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PasswordResponse>

    @POST("api/postCreateUser")
    suspend fun postCreateUser(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PasswordResponse>

    @POST("api/postOTPPCU")
    suspend fun postOTPPCU(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<UsernameResponse>

    @POST("api/postVerifyOTPPCU")
    suspend fun postVerifyOTPPCU(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<UsernameResponse>

    /**
     * The reply is read as DetailUpComingResponse, the class getDetailUpcoming also uses, so only
     * the fields that class declares are filled.
     */
    @POST("api/saveTokenUser")
    suspend fun saveTokenUser(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<DetailUpComingResponse>

    // Profile
    @POST("api/verifyPassword")
    suspend fun verifyPassword(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<VerifyPasswordResponse>

    /**
     * As with postResendOTP, the ? on the reply type changes nothing that Retrofit or Gson do.
     */
    @POST("api/sendEmail")
    suspend fun sendEmail(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<VerifyPasswordResponse?>

    @POST("api/sendOTP")
    suspend fun sendOTP(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<VerifyPasswordResponse>

    /**
     * UpdateProfileResponse is used by no other call here.
     */
    @POST("api/updateProfile")
    suspend fun updateProfile(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<UpdateProfileResponse>

    /**
     * Unlike uploadFile, this sends a RequestBody the caller has already built, so the upload's
     * encoding and media type are the caller's choice. The UploadFile? reply parses as plain
     * UploadFile.
     */
    @POST("api/uploadImageProfile")
    suspend fun uploadImageProfile(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<UploadFile?>

    /**
     * RoomResponse is shared by the point, night-history and account-activity calls, room
     * availability and detail, BookingData, ActiveTrips, both cancellations, check-in, check-out,
     * inputSurveyTamu and getCallWithUs. A change to that class touches all of them.
     */
    @POST("api/getPointMember")
    suspend fun getPointMember(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<RoomResponse>

    /**
     * Same nullable-reply form as postResendOTP, with the same effect.
     */
    @POST("api/getHistoryNights")
    suspend fun getHistoryNights(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<RoomResponse?>

    /**
     * getAccountActivity and getDetailAA take the same parameters and read the same class; only
     * the path separates them.
     */
    @POST("api/getAccountActivity")
    suspend fun getAccountActivity(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<RoomResponse>

    @POST("api/getDetailAA")
    suspend fun getDetailAA(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<RoomResponse>

    // Hotels, rooms and booking
    @POST("api/getListHotel")
    suspend fun getListHotel(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<ListHotelResponse>

    /**
     * Same endpoint as the overload above, but sent with no Authorization header at all. Kotlin
     * picks this one for a call that passes only a body, while a call with a String and a body
     * reaches the other.
     */
    @POST("api/getListHotel")
    suspend fun getListHotel(@Body body: RequestBody): Response<ListHotelResponse>

    /**
     * Exclusive offers are read as ListHotelResponse, the same class whose payload
     * loadMobileConfig reads as a list of hotels.
     */
    @POST("api/getListExclusiveOffer")
    suspend fun getListExclusiveOffer(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<ListHotelResponse>

    /**
     * Promotions share AccomodationResponse with loadAccomodation below.
     */
    @POST("api/loadPromotion")
    suspend fun loadPromotion(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<AccomodationResponse>

    @POST("api/loadAccomodation")
    suspend fun loadAccomodation(@Header("Authorization") authorization: String): Response<AccomodationResponse>

    @POST("api/loadRoomAvailable")
    suspend fun loadRoomAvailable(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<RoomResponse>

    /**
     * The only call here with a second header, accessToken, next to Authorization. Both are
     * Strings, so swapping the two arguments would still compile but send each value under the
     * other's name.
     */
    @POST("api/loadRoomDetail")
    suspend fun loadRoomDetail(@Header("Authorization") authorization: String, @Header("accessToken") accessToken: String, @Body body: RequestBody): Response<RoomResponse>

    @POST("api/getBuilding")
    suspend fun getBuilding(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<BuildingResponse>

    /**
     * getRoomNumber and getRoomNumberBuilding read different classes, getRoomNumberResponse and
     * RoomNumberResponse, despite the similar names.
     */
    @POST("api/getRoomNumber")
    suspend fun getRoomNumber(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<getRoomNumberResponse>

    @POST("api/getRoomNumberBuilding")
    suspend fun getRoomNumberBuilding(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<RoomNumberResponse>

    /**
     * VoucherResponse is also the reply class of loadVoucherResto.
     */
    @POST("api/loadVoucher")
    suspend fun loadVoucher(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<VoucherResponse>

    @POST("api/checkVoucher")
    suspend fun checkVoucher(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PasswordResponse>

    /**
     * The path comes from the annotation, not the Kotlin name, so the capital B in the route must
     * match the server's exactly.
     */
    @POST("api/BookingData")
    suspend fun BookingData(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<RoomResponse>

    /**
     * PayNowResponse is used by no other call here.
     */
    @POST("api/loadPayNow")
    suspend fun loadPayNow(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PayNowResponse>

    // Trips, check-in and check-out
    @POST("api/ActiveTrips")
    suspend fun ActiveTrips(@Header("Authorization") accessToken: String, @Body requestBody: RequestBody): Response<RoomResponse>

    /**
     * Trip history reads HistoryResponse, whereas ActiveTrips above reads RoomResponse.
     */
    @POST("api/HistoryTrips")
    suspend fun HistoryTrips(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<HistoryResponse>

    /**
     * getDetailUpcoming shares DetailUpComingResponse with saveTokenUser, while getDetailOnGoing
     * below has its own DetailOnGoingResponse.
     */
    @POST("api/getDetailUpcoming")
    suspend fun getDetailUpcoming(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<DetailUpComingResponse>

    @POST("api/getDetailOnGoing")
    suspend fun getDetailOnGoing(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<DetailOnGoingResponse>

    /**
     * Both cancellation calls return RoomResponse and differ only in path.
     */
    @POST("api/cancelBookingPending")
    suspend fun cancelBookingPending(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<RoomResponse>

    @POST("api/cancelReservation")
    suspend fun cancelReservation(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<RoomResponse>

    /**
     * Check-in and check-out share their signature, so swapping one for the other would still
     * compile.
     */
    @POST("api/requestCheckIn")
    suspend fun requestCheckIn(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<RoomResponse>

    @POST("api/requestCheckOut")
    suspend fun requestCheckOut(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<RoomResponse>

    /**
     * getSurveyTamu reads ReviewResponse, while inputSurveyTamu below answers with RoomResponse.
     */
    @POST("api/getSurveyTamu")
    suspend fun getSurveyTamu(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<ReviewResponse>

    @POST("api/inputSurveyTamu")
    suspend fun inputSurveyTamu(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<RoomResponse>

    // Guest services
    @POST("api/cekPMS")
    suspend fun cekPMS(@Header("Authorization") authorization: String): Response<PasswordResponse>

    @POST("api/getCallWithUs")
    suspend fun getCallWithUs(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<RoomResponse>

    /**
     * Declared twice for the same request. Kotlin picks the overload by argument order, (String,
     * RequestBody) here and (RequestBody, String) below, and both send the String as Authorization
     * and the body as given.
     */
    @POST("api/getIpPhone")
    suspend fun getIpPhone(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<IpphoneResponse>

    /**
     * Retrofit binds parameters by annotation rather than by position, so this order produces the
     * same request as the one above.
     */
    @POST("api/getIpPhone")
    suspend fun getIpPhone(@Body body: RequestBody, @Header("Authorization") authorization: String): Response<IpphoneResponse>

    @POST("api/getMyRequest")
    suspend fun getMyRequest(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<MyRequestResponse>

    @POST("api/getDetailRequest")
    suspend fun getDetailRequest(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<DetailRequestResponse>

    @POST("api/loadWifi")
    suspend fun loadWifi(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<WifiResponse>

    @POST("api/loadListEvent")
    suspend fun loadListEvent(@Header("Authorization") authorization: String): Response<OtherResponse>

    /**
     * loadDetailEvent and loadDetailFacilities both read OtherResponse, while the facility list
     * uses OtherFacilitiesResponse.
     */
    @POST("api/loadDetailEvent")
    suspend fun loadDetailEvent(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<OtherResponse>

    @POST("api/loadListFacilities")
    suspend fun loadListFacilities(@Header("Authorization") authorization: String): Response<OtherFacilitiesResponse>

    @POST("api/loadDetailFacilities")
    suspend fun loadDetailFacilities(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<OtherResponse>

    @POST("api/loadListRecommendationArea")
    suspend fun loadListRecommendationArea(@Header("Authorization") authorization: String): Response<OtherRecommendationAreaResponse>

    /**
     * The notification list and the notification categories each have their own reply class, used
     * by no other call here.
     */
    @POST("api/getListNotif")
    suspend fun getListNotif(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<NotificationRespon>

    @POST("api/postListCategory")
    suspend fun postListCategory(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<CategoryNotficationResponse>

    /**
     * The only non-suspend call here. It returns a Call that sends nothing until execute() or
     * enqueue() runs, and each Call can run only once. enqueue callbacks reach the main thread
     * through ApiFactory's callback executor, and the JsonObject body is written out by Gson.
     */
    @POST("api/uploadFile")
    fun uploadFile(@Header("Authorization") authorization: String, @Body body: JsonObject): Call<UploadFile>

    // Restaurant
    @POST("api/getListResto")
    suspend fun getListResto(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<ListRestoResponse>

    @POST("api/getResto")
    suspend fun getResto(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<RestoResponse>

    /**
     * createOrder and createOrderMultiple both read DetailRestoResponse.
     */
    @POST("api/createOrder")
    suspend fun createOrder(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<DetailRestoResponse>

    /**
     * The ? on the reply type works as for postResendOTP: the reply parses as plain
     * DetailRestoResponse.
     */
    @POST("api/createOrderMultiple")
    suspend fun createOrderMultiple(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<DetailRestoResponse?>

    /**
     * The restaurant voucher calls mirror loadVoucher and checkVoucher, reusing VoucherResponse
     * and PasswordResponse.
     */
    @POST("api/loadVoucherResto")
    suspend fun loadVoucherResto(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<VoucherResponse>

    @POST("api/checkVoucherResto")
    suspend fun checkVoucherResto(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PasswordResponse>

    // PAC Cash wallet
    @POST("api/pacAccountBinding")
    suspend fun pacAccountBinding(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<UsernameResponse>

    @POST("api/pacVerifyOTP")
    suspend fun pacVerifyOTP(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<UsernameResponse>

    /**
     * LinkResponse is the reply type that BookFragment.getPACLinkedStatus prepares its reply
     * holder for.
     */
    @POST("api/pacStatusLinked")
    suspend fun pacStatusLinked(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<LinkResponse>

    /**
     * PACBaseResponse is shared by the account and balance inquiries, pacDecodeQR,
     * pacGenerateLinkQr and pacSendOTPQR. BookFragment's getPACAccount prepares a holder of this
     * type.
     */
    @POST("api/pacAccountInquiry")
    suspend fun pacAccountInquiry(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PACBaseResponse>

    @POST("api/pacBalanceInquiry")
    suspend fun pacBalanceInquiry(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PACBaseResponse>

    /**
     * The history list and history detail calls use separate classes, PACHistoryResponse and
     * PACHistoryDetailResponse.
     */
    @POST("api/pacHistoryTransaction")
    suspend fun pacHistoryTransaction(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PACHistoryResponse>

    @POST("api/pacHistoryDetail")
    suspend fun pacHistoryDetail(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PACHistoryDetailResponse>

    @POST("api/pacDecodeQR")
    suspend fun pacDecodeQR(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PACBaseResponse>

    @POST("api/pacGenerateLinkQr")
    suspend fun pacGenerateLinkQr(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PACBaseResponse>

    @POST("api/pacSendOTPQR")
    suspend fun pacSendOTPQR(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PACBaseResponse>

    /**
     * PACQRResponse is also the class that pacBookingTransaction's T is parsed as. A caller naming
     * a T narrower than PACQRResponse would still be handed a plain PACQRResponse, so T must be
     * PACQRResponse itself, with or without ?.
     */
    @POST("api/pacQRTransaction")
    suspend fun pacQRTransaction(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<PACQRResponse>

    /** Callers read this reply as Response<PACQRResponse> and as Response<PACQRResponse?>: T is inferred per caller and parsed as its bound (see ApiFactory). */
    @POST("api/pacBookingTransaction")
    suspend fun <T : PACQRResponse?> pacBookingTransaction(@Header("Authorization") authorization: String, @Body body: RequestBody): Response<T>
}
