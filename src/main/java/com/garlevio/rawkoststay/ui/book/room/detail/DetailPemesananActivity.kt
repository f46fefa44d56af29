/*
 * Shows a summary of a pending room booking, lists the extras offered by the hotel, and sends the
 * booking to the server before moving on to payment. The summary, totals, hotel id and API key are
 * read from several SharedPreferences files in init, which then starts loadListExtra to fetch the
 * extras list. The companion object holds the running totals, the chosen extras, the payment label
 * and a context at class level. That lets loadDataOrderRoom recompute the extras total from the
 * "dataRoomOrder" preferences and update the button text, but only after init has set myContext
 * and txtPayment. paymentNow combines the preferences with those totals and extras into one JSON
 * request, posts it, and on status "000" stores the payment URL and order id in the "room"
 * preferences before opening PaymentRoomActivity.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.room.AccomodationResponse
import com.garlevio.rawkoststay.model.room.PayloadVoucherResponse
import com.garlevio.rawkoststay.model.room.RoomResponse
import com.garlevio.rawkoststay.ui.adapter.ListAccomodationAdapter
import com.garlevio.rawkoststay.ui.book.room.payment.PaymentRoomActivity
import com.garlevio.rawkoststay.util.SessionManager
import com.google.gson.Gson
import java.text.DecimalFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

/**
 * Views and per-screen values are instance fields. Totals and chosen extras live in the companion,
 * so they outlast any single instance of this screen.
 */
class DetailPemesananActivity : AppCompatActivity() {

    private lateinit var btnBack: ImageView
    private lateinit var btnPayment: RelativeLayout

    /**
     * One ApiService per instance, used by both the booking call in paymentNow and the extras call
     * in loadListExtra.
     */
    val api: ApiService = ApiFactory.getApiService()

    /**
     * Backing list handed to the adapter; onGetDataAccomodation clears and refills it with each
     * non-empty response.
     */
    private var listAccomodation = ArrayList<PayloadVoucherResponse>()

    private lateinit var txtTipeHotel: TextView
    private lateinit var txtJumlahKamar: TextView
    private lateinit var txtPeriode: TextView
    private lateinit var txtTotal: TextView
    private lateinit var llNoData: LinearLayout

    /**
     * Set in init from "mobileConfig" and used as the only argument to loadAccomodation.
     */
    var apiKeyHotel = ""
    /**
     * Read from "DetailPemesananRoom" in init, "-" when absent, and sent as payload.hotelId.
     */
    private var hotelId = ""
    private var dataAccomodation: List<PayloadVoucherResponse>? = null

    /**
     * Values here are shared by every instance for the life of the process. The lateinit members
     * are set only by init, so loadDataOrderRoom throws UninitializedPropertyAccessException if it
     * runs before any instance has called init.
     */
    companion object {
        lateinit var txtPayment: TextView
        private lateinit var myContext: Context
        var totalPrice = 0
        var totalTax = 0F
        var totalService = 0F
        /**
         * Holds the extras whose stored quantity is non-zero, as rebuilt by loadDataOrderRoom;
         * paymentNow serialises it into the "ekstra" array.
         */
        private val dataOrderAccomodation = ArrayList<PayloadVoucherResponse>()
        /**
         * totalPembayaran is the undiscounted booking total and totalPembayaranDisc the discounted
         * one, both loaded in init; totalBayar is the discounted total plus extras;
         * totalOrderAccomodation is the extras sum alone.
         */
        var totalPembayaran = 0
        var totalPembayaranDisc = 0
        var totalDiskon = "0"
        var totalOrderAccomodation = 0
        var totalBayar = 0


        /**
         * Reads extras stored under indexed keys itemId$i, itemPrice$i, itemQuantity$i and
         * itemJenisHarga$i for i from 0 to dataSize-1. It works in two passes: the first sums
         * price times quantity, the second rebuilds dataOrderAccomodation. Example: two entries
         * priced 50000 x1 and 20000 x0 give total 50000, keep only the first item, and with
         * totalPembayaranDisc 300000 set totalBayar to 350000 and the label to "PAYMENT - Rp.
         * 350,000".
         */
        fun loadDataOrderRoom() {
            Log.e("TAG", "loadDataOrderRestaurant")
            dataOrderAccomodation.clear()
            totalPrice = 0
            totalTax = 0F
            totalService = 0F

            totalDiskon.toInt()

            val sessionManager = SessionManager(myContext, "dataRoomOrder")
            val sharedPreferences = sessionManager.sharedPreferences()

            val dataSizePrefs = sharedPreferences.getString("dataSize", "0")
            // A missing key yields "0"; a stored value that is not an integer makes toInt throw
            // NumberFormatException.
            val dataSize = dataSizePrefs!!.toInt()
            Log.e("TAG", "DetailPemesanan : DATA SIZE : $dataSize")
            var total = 0
            // When dataSize is 0 the range 0..-1 is empty, so neither loop runs and total stays 0.
            for (i in 0..(dataSize - 1)) {
                val itemPricePefs = sharedPreferences.getString("itemPrice$i", "0")
                val itemPrice = itemPricePefs!!.toInt()

                val itemQuantityPefs = sharedPreferences.getString("itemQuantity$i", "0")
                val itemQuantity = itemQuantityPefs!!.toInt()

                val totalHarga = itemPrice * itemQuantity

                total += totalHarga
            }

            // Second pass builds one PayloadVoucherResponse per index. Entries with quantity 0
            // still added 0 in the first pass but are left out of the list.
            for (i in 0..(dataSize - 1)) {
                val get: PayloadVoucherResponse = PayloadVoucherResponse()

                val itemIdPrefs = sharedPreferences.getString("itemId$i", "")
                val itemId = itemIdPrefs
                get.idEkstra = itemId

                val itemQuantityPefs = sharedPreferences.getString("itemQuantity$i", "0")
                val itemQuantity = itemQuantityPefs?.toInt()
                get.qtyEkstra = itemQuantity

                val itemPricePefs = sharedPreferences.getString("itemPrice$i", "0")
                val itemPrice = itemPricePefs?.toInt()
                get.harga = itemPrice


                val itemJenisHargaPefs = sharedPreferences.getString("itemJenisHarga$i", "")
                val itemJenisHarga = itemJenisHargaPefs
                get.jenisHarga = itemJenisHarga

                if (get.qtyEkstra != 0) {
                    dataOrderAccomodation.add(get)
                }
            }
            // totalPembayaranDisc is loaded in init, so totalBayar is the discounted room price
            // plus the extras just summed.
            totalBayar = totalPembayaranDisc + total


            val txtTotalString = setCurrencyFormat(totalBayar.toString())
            // The label shows an amount only when extras were chosen; with no extras it reads
            // plain "PAYMENT" even though totalBayar equals the discounted room price.
            if (total == 0) {
                txtPayment.text = "PAYMENT"
            } else {
                // drop the ".00" decimal part of the formatted amount
                txtPayment.text =
                        (("PAYMENT - Rp. " +
                                txtTotalString.substring(0, txtTotalString.length - 3)))
            }


            totalOrderAccomodation = total


            if (dataSize == 0) {
                totalOrderAccomodation = 0
            }
            Log.d("TAG", "loadDataOrderRoom: ")

            // Stores the recomputed totalBayar in the "room" preferences; paymentNow writes the
            // same key again.
            val sess = SessionManager(myContext, "room")
            val share = sess.sharedPreferences()
            val editor = share.edit()
            editor.putString("totalBayar", totalBayar.toString())
            editor.apply()

        }

        fun setCurrencyFormat(amount: String): String {
            return DecimalFormat("###,###,##0.00").format(amount.toDouble())
        }

    }

    /**
     * The non-null assertion throws if the activity's theme provides no action bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_detail_pemesanan)
        init()
    }

    /**
     * myContext and txtPayment are assigned first so the companion's loadDataOrderRoom can use
     * them. The extras request is started only after the hotel API key has been read, because
     * loadListExtra sends it.
     */
    fun init() {
        myContext = this
        llNoData = findViewById(R.id.llNoData)
        txtTipeHotel = findViewById(R.id.txtTipeHotel)
        txtJumlahKamar = findViewById(R.id.txtJumlahKamar)
        txtPeriode = findViewById(R.id.txtPeriode)
        txtTotal = findViewById(R.id.txtTotal)
        txtPayment = findViewById(R.id.txtPayment)
        btnBack = findViewById(R.id.btnBack)
        btnPayment = findViewById(R.id.btnPayment)

        btnBack.setOnClickListener {
            super.onBackPressed()
        }

        findViewById<RecyclerView>(R.id.rvAccomodation).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvAccomodation).layoutManager = LinearLayoutManager(this)

        val sessionManagerConfig = SessionManager(applicationContext, "mobileConfig")
        val sharedPreferencesConfig = sessionManagerConfig.sharedPreferences()

        // The background changes only when the stored colour differs from the default string;
        // Color.parseColor throws IllegalArgumentException if the stored value is not a valid hex
        // colour.
        val colorPrimary = sharedPreferencesConfig.getString("colorPrimary", "FF40C4FF")
        if (colorPrimary != "FF40C4FF") {
            btnPayment.setBackgroundColor(Color.parseColor("#" + colorPrimary))
        }
        btnPayment.setOnClickListener { paymentNow() }

        val sessionManagerOrder = SessionManager(applicationContext, "DetailPemesananRoom")
        val sharedPreferencesOrder = sessionManagerOrder.sharedPreferences()

        txtTipeHotel.text = sharedPreferencesOrder.getString("tipe", "-")
        txtJumlahKamar.text =
            sharedPreferencesOrder.getString("jumlahKamar", "-").toString() + " Room"
        txtPeriode.text = sharedPreferencesOrder.getString("periode", "-")
        // The on-screen total is the discounted amount, formatted with two decimals.
        txtTotal.text = setCurrencyFormat(
            sharedPreferencesOrder.getString("totalPembayaranDisc", "0").toString()
        )
        // The companion values persist across instances, so they are reloaded here. totalBayar
        // starts equal to the discounted total and includes no extras until loadDataOrderRoom
        // runs; totalOrderAccomodation is reset to 0 so an earlier screen's extras total is not
        // reused.
        totalPembayaran =
            sharedPreferencesOrder.getString("totalPembayaran", "0")!!.toInt()
        totalPembayaranDisc =
            sharedPreferencesOrder.getString("totalPembayaranDisc", "0")!!.toInt()
        totalBayar =
            sharedPreferencesOrder.getString("totalPembayaranDisc", "0")!!.toInt()
        totalOrderAccomodation = 0
        // Falls back to the literal default string when "mobileConfig" has no key stored.
        apiKeyHotel =
            sharedPreferencesConfig.getString("apiKeyHotel", "YOUR_HOTEL_API_KEY")
                .toString()

        hotelId = sharedPreferencesOrder.getString("hotelId", "-").toString()
        Log.e("TAG", "DATA HOTEL IDS : " + hotelId)
        val sessionManagerPac = SessionManager(applicationContext, "pacCash")
        val sharedPreferencesPac = sessionManagerPac.sharedPreferences()
        // The linked-account values are read only to be logged.
        val accountLinked: Boolean =
            sharedPreferencesPac.getBoolean("accountLinked", false)
        val accountType = sharedPreferencesPac.getString("accountType", "")
        Log.e("PAC Account Linked", accountLinked.toString())
        Log.e("PAC Account Type", accountType.toString())

        loadListExtra()
    }


    /**
     * Builds {session:{userId,timestamp}, payload:{additionalData, hotelId, booking, voucher,
     * bookingDetail[, ekstra, totalEkstra]}} and posts it with the stored access token. Totals are
     * first saved to the "room" preferences, so they are stored even if the request later fails.
     */
    fun paymentNow() {


        val sessionManager = SessionManager(applicationContext, "userLogin")
        val sharedPreferences = sessionManager.sharedPreferences()

        val accessToken = sharedPreferences.getString("accessToken", " ")
        val cpPrefs = sharedPreferences.getString("userId", "-")

        val sessionManagerBooking = SessionManager(applicationContext, "bookingRoomDetail")
        val sharedPreferencesBooking = sessionManagerBooking.sharedPreferences()

        // Get the current instant
        val instant = Instant.now()

        // Define the format
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC)

        // Format the current time
        val formattedTime = formatter.format(instant)

        // The timestamp is the current instant in UTC, formatted as "yyyy-MM-dd HH:mm:ss".
        val session = JSONObject().apply {
            put("userId", cpPrefs)
            put("timestamp", formattedTime)
        }

        // Every booking field is a string from "bookingRoomDetail" defaulting to " ", except
        // total, which is the undiscounted totalPembayaran as a number.
        val booking = JSONObject().apply {
            put("orderName", sharedPreferencesBooking.getString("orderName", " "))
            put("orderEmail", sharedPreferencesBooking.getString("orderEmail", " "))
            put("orderAddress", sharedPreferencesBooking.getString("orderAddress", " "))
            put("orderTelp", sharedPreferencesBooking.getString("orderTelp", " "))
            put("qtyPerson", sharedPreferencesBooking.getString("qtyPerson", " "))
            put("qtyRoom", sharedPreferencesBooking.getString("qtyRoom", " "))
            put("checkinDate", sharedPreferencesBooking.getString("checkinDate", " "))
            put("checkoutDate", sharedPreferencesBooking.getString("checkoutDate", " "))
            put("total", totalPembayaran)
        }


        var sessionTotal = SessionManager(applicationContext, "room")
        var sharePreferencessTotal = sessionTotal.sharedPreferences()
        var prefs = sharePreferencessTotal.edit()
        prefs.putString("totalPayment", totalPembayaran.toString())
        prefs.putString("totalPaymentDisc", totalPembayaranDisc.toString())
        prefs.putString("totalBayar", totalBayar.toString())
        prefs.putString("phonePayment", sharedPreferencesBooking.getString("orderTelp", " "))
        prefs.apply()

        val bookingDetail = JSONObject().apply {
            put("roomId", sharedPreferencesBooking.getString("roomId", " "))
            put("price", sharedPreferencesBooking.getString("price", " "))
            put("room", sharedPreferencesBooking.getString("room", " "))
            put("dataSoc", sharedPreferencesBooking.getString("dataSoc", " "))
            put("paketId", sharedPreferencesBooking.getString("paketId", " "))
        }

        // The voucher array always has at least one entry. The first uses "-" when no code is
        // stored, and the second is added only for a non-empty discCode2. For example, no codes
        // give [{"discCode":"-"}], while codes A and B give two entries.
        val discCode = sharedPreferencesBooking.getString("discCode", "")
        val discCode2 = sharedPreferencesBooking.getString("discCode2", "")

        val voucherArray = JSONArray()

        val voucher1 = JSONObject()
        val voucher2 = JSONObject()

        if (!discCode.isNullOrEmpty()) {
            voucher1.put("discCode", discCode)
        } else {
            voucher1.put("discCode", "-")
        }

        voucherArray.put(voucher1)
        if (!discCode2.isNullOrEmpty()) {
            voucher2.put("discCode", discCode2)

            voucherArray.put(voucher2)
        }


        // The array holds only what loadDataOrderRoom last put into dataOrderAccomodation.
        // dataSize is re-read from the same "dataRoomOrder" file to decide whether extras are
        // sent.
        val ekstrasArray = org.json.JSONArray()
        val sessionManagerExtra = SessionManager(applicationContext, "dataRoomOrder")
        val sharedPreferencesExtra = sessionManagerExtra.sharedPreferences()
        val dataSize = sharedPreferencesExtra.getString("dataSize", "0")?.toInt()!!

        if (dataSize != 0) {
            for (accomodation in dataOrderAccomodation) {
                val jsonObject = JSONObject().apply {
                    put("idEkstra", accomodation.idEkstra)
                    put("harga", accomodation.harga)
                    put("qtyEkstra", accomodation.qtyEkstra)
                    put("jenisHarga", accomodation.jenisHarga)
                }
                ekstrasArray.put(jsonObject)
            }
        }

        // The stored string is parsed by Gson as a JSON array. Untyped Gson parsing turns numbers
        // into Double, so [101,102] is sent as 101.0 and 102.0 in additionalData.
        val selectedRoomNumber = sharedPreferencesBooking.getString("selectedRoomNumber", "")

        // Convert the stored JSON string to a list using Gson
        val arrayList: ArrayList<*> = Gson().fromJson(selectedRoomNumber, ArrayList::class.java)

        // "ekstra" and "totalEkstra" are included only when dataSize is non-zero.
        val payload = JSONObject().apply {
            put("additionalData", JSONArray(arrayList))
            put("hotelId", hotelId)
            put("booking", booking)
            put("voucher", voucherArray)
            put("bookingDetail", bookingDetail)
            if (dataSize != 0) {
                put("ekstra", ekstrasArray)
                put("totalEkstra", totalOrderAccomodation)
            }
        }

        val request = JSONObject().apply {
            put("session", session)
            put("payload", payload)
        }

        val requestBody = request.toString()
            .toRequestBody("application/json".toMediaTypeOrNull())

        // The request runs on the IO dispatcher; results are handled back on Main.
        GlobalScope.launch(Dispatchers.IO) {

            var response: Response<RoomResponse>? = null

            withContext(Dispatchers.Main) {


            }

            // The timeout is 100 seconds. On a timeout or an exception, response stays null.
            withTimeoutOrNull(100000L) {
                try {
                    response = api.BookingData(
                        accessToken.toString(),
                        requestBody
                    )

                } catch (e: Exception) {
                    Log.d(ContentValues.TAG, "catch loadRoomAvailable: " + e.message)
                }
            }

            withContext(Dispatchers.Main) {

                // A null response or status makes toString produce "null", which falls through to
                // the error dialog.
                val getStatusCode = response?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : " + getStatusCode)

                // "000" is treated as the only success code.
                if (getStatusCode == "000") {
                    withContext(Dispatchers.Main) {

                        val sessionUrl = SessionManager(applicationContext, "room")
                        val sharePreferencessUrl = sessionUrl.sharedPreferences()
                        val prefs = sharePreferencessUrl.edit()

                        // A missing URL or order id is stored as the string "null". commit writes
                        // synchronously, so both values are saved before PaymentRoomActivity
                        // starts.
                        val phone = response?.body()?.payload?.webviewPayment
                        prefs.putString("urlPayment", phone.toString())
                        val order = response?.body()?.payload?.orderId
                        prefs.putString("orderIdPayment", order.toString())
                        prefs.commit()

                        goToPayment()
                    }

                } else {
                    withContext(Dispatchers.Main) {
                        dialogError("Failed to create order payment. Please try again")
                    }
                }
            }
        }
    }

    /**
     * Passes no extras. The payment URL and order id exist only in the "room" preferences written
     * just before.
     */
    fun goToPayment() {

        val intent = Intent(this, PaymentRoomActivity::class.java)
        startActivity(intent)
    }

    /**
     * Uses the same timeout and null handling as paymentNow. "000" shows the list, "001" is
     * ignored with no dialog, and any other result, including a timeout ("null"), shows an error.
     */
    fun loadListExtra() {
        GlobalScope.launch(Dispatchers.IO) {

            var response: Response<AccomodationResponse>? = null

            withContext(Dispatchers.Main) {

            }

            withTimeoutOrNull(100000L) {
                try {
                    response = api.loadAccomodation(
                        apiKeyHotel
                    )
                } catch (e: Exception) {
                    Log.d(ContentValues.TAG, "catch getNotificationList: " + e.message)
                }
            }

            withContext(Dispatchers.Main) {
                val getStatusCode = response?.body()?.status?.statusCode.toString()
                if (getStatusCode.equals("000")) {
                    withContext(Dispatchers.Main) {

                        // A success response with a null payload leaves the screen unchanged.
                        response?.body()?.payload?.let { onGetDataAccomodation(it) }
                    }
                } else if (!getStatusCode.equals("001")) {
                    withContext(Dispatchers.Main) {
                        dialogError("Failed to get accomodation list. Please try again")
                    }
                }
            }
        }
    }

    /**
     * An empty list only reveals the no-data view and leaves any previous adapter in place. A
     * non-empty list replaces listAccomodation's contents, attaches a new adapter each time with a
     * click callback that does nothing, and hides the no-data view.
     */
    fun onGetDataAccomodation(data: List<PayloadVoucherResponse>) {

        if (data.isEmpty()) {
            llNoData.visibility = View.VISIBLE
        } else {
            dataAccomodation = data
            dataAccomodation?.let { listAccomodation.clear() }
            dataAccomodation?.let { listAccomodation.addAll(it) }
            val adapter = ListAccomodationAdapter(listAccomodation)
            findViewById<RecyclerView>(R.id.rvAccomodation).adapter = adapter
            adapter.setOnItemClickCallback(object : ListAccomodationAdapter.OnItemClickCallback {
                override fun onItemClicked(dataList: PayloadVoucherResponse) {
                }
            })

            llNoData.visibility = View.GONE
        }
    }

    /**
     * Shows a "Success" dialog with the given message and an OK button that only dismisses it.
     */
    fun dialogSuccess(msg: String) {
        val alertDialogBuilde = AlertDialog.Builder(this)
        alertDialogBuilde.setTitle("Success")
        alertDialogBuilde.setIcon(com.garlevio.rawkoststay.R.mipmap.ic_dip)
        alertDialogBuilde.setPositiveButton("OK") { dialogInterface, i -> dialogInterface.dismiss() }

        alertDialogBuilde.setMessage(msg)
        alertDialogBuilde.show()
    }

    fun dialogError(msg: String) {
        // Network results can arrive after the activity is finishing or destroyed, and showing a
        // dialog against a dead window would throw; in that case the message is dropped.
        if (isFinishing || isDestroyed) return
        val alertDialogBuilde = AlertDialog.Builder(this)
        alertDialogBuilde.setTitle("Warning")
        alertDialogBuilde.setIcon(com.garlevio.rawkoststay.R.mipmap.ic_dip)
        alertDialogBuilde.setPositiveButton("OK") { dialogInterface, i -> dialogInterface.dismiss() }

        alertDialogBuilde.setMessage(msg)
        alertDialogBuilde.show()
    }


}
