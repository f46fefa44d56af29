/*
 * Shows the restaurant order summary for the carts kept in SharedPreferences, recomputes subtotal,
 * voucher discount, service and tax, and sends the order to the API when the guest pays. The cart
 * count and restaurant codes are in "dataCartOrder", each cart's items in "dataRestoOrder" plus a
 * cart index, and the chosen voucher in "detailVoucherResto". onCreate binds the views through
 * init, and onResume reloads the voucher and recomputes through loadDataOrder, which first calls
 * loadTotalSubAllResto for the all-cart subtotal used to split a fixed discount. The pay button
 * checks the input and then calls createOrderMultiple, which builds one payload entry per cart and
 * posts it off the main thread. Every pass overwrites the shared totals and the data list, so
 * whichever pass ran last decides what is shown and what is sent.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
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
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.detailresto.ItemDetailRestoResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.ui.adapter.ListDetailRestoItemAdapter
import com.garlevio.rawkoststay.util.SessionManager
import java.text.DecimalFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import kotlin.jvm.internal.Ref

class DetailOrderRestaurantActivity : AppCompatActivity() {
    /**
     * These views are bound in init, so any method that reads them before init runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var  txtSubtotal: TextView
    private lateinit var  txtTotalService: TextView
    private lateinit var  txtTotal: TextView
    private lateinit var  txtDiskon: TextView
    private lateinit var  txtVoucherName: TextView
    private lateinit var  txtPayNow: TextView
    private lateinit var  txtTotalTax: TextView
    private lateinit var  btnVoucher: RelativeLayout
    private lateinit var  btnPayNow: RelativeLayout
    private lateinit var  tvComplete1: TextView
    private lateinit var  tvComplete2: TextView
    private lateinit var  txtDeliveryContact: EditText
    private lateinit var  btnAddMore: RelativeLayout
    private lateinit var  llDiscount: LinearLayout

    val api = ApiFactory.apiService
    /**
     * Backing list handed to ListDetailRestoItemAdapter; it is cleared and refilled in place by
     * loadDataOrder and createOrderMultiple, so the bound adapter sees the new rows without being
     * rebuilt.
     */
    private val data = ArrayList<ItemDetailRestoResponse>()

    /**
     * Filled from the "dataRoom" preferences in init, with an empty string when a key is missing;
     * idNumber and roomNumber go into every order payload.
     */
    var idRoom = ""
    var idNumber = ""
    var roomNumber = ""
    var restoCode = ""
    /**
     * Nullable because SharedPreferences.getString returns String?; init stores "-" when the hotel
     * preferences lack the key.
     */
    var hotelId: String? = ""
    var apiKeyHotel: String? = ""
    var hotelName: String? = ""
    /**
     * Sum of price times quantity over every loaded item before discount, tax and service; zero
     * blocks payment.
     */
    var totalPrice = 0
    /**
     * Running sums of per-item service and tax after the discount share, accumulated across all
     * carts in loadDataOrder but reset for each cart in createOrderMultiple.
     */
    var totalService = 0.0
    var totalTax = 0.0
    /**
     * Undiscounted subtotal over all carts, set by loadTotalSubAllResto and used as the divisor
     * that splits a fixed discount among carts.
     */
    var totalSubtotalAllResto = 0

    /**
     * Discount as a string, where "0" means no voucher; several methods call toInt on it, so it
     * must hold a whole number.
     */
    var totalDiskon = "0"
    var nominalDiskon = ""
    /**
     * tipeDiskon set to "%" selects a percentage discount whose rate is nominalDiskon; any other
     * value is treated as a fixed amount.
     */
    var tipeDiskon = ""
    /**
     * Sent as voucherCode only when totalDiskon is not "0".
     */
    var voucherCode = "-"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hide Action Bar
        supportActionBar!!.hide()
        setContentView(R.layout.activity_detail_order_restaurant)

        // Back
        val back: ImageView =findViewById(R.id.btnBack)
        // Leaves the screen through the superclass back handling.
        back.setOnClickListener { super.onBackPressed()
        }

        // Must run after setContentView, because init looks up views in that layout.
        init()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    fun init(){

        // Variable Global
        var rv_detail_item: RecyclerView =findViewById(R.id.rvDetailItem)
        // All rows share the same item layout, so the list size does not depend on adapter
        // contents.
        rv_detail_item.setHasFixedSize(true)
        rv_detail_item.layoutManager =
            LinearLayoutManager(this)

        // Get SharedPref Hotel Detail
        var spDetailKamar :SharedPreferences=getSharedPreferences("detailHotelService", Context.MODE_PRIVATE)
        // Hotel identity comes from the "detailHotelService" preferences; hotelId is sent with
        // each order entry.
        hotelId = spDetailKamar.getString("hotelId", "-")
        hotelName = spDetailKamar.getString("hotelName", "-")
        apiKeyHotel = spDetailKamar.getString("apiKeyHotel", "-")

        // Get Data Room Order
        val spDetailRoom: SharedPreferences =getSharedPreferences("dataRoom", MODE_PRIVATE)
        // The string templates turn the nullable getString results into non-null Strings for the
        // non-null fields.
        idRoom = "${spDetailRoom.getString("id", "")}"
        idNumber = "${spDetailRoom.getString("idNumber", "")}"
        roomNumber = "${spDetailRoom.getString("roomNumber", "")}"


        Log.e("TAG", "ID NUMBER : $idRoom")
        Log.e("TAG", "ROOM NUMBER : $roomNumber")
        // Get sharedPref Resto
        val spRestoOrder: SharedPreferences =getSharedPreferences("restoCode", MODE_PRIVATE)
        // Only createOrder reads restoCode; createOrderMultiple takes each cart's code from
        // "dataCartOrder" instead.
        restoCode = "${spRestoOrder.getString("code", "")}"



        // Variable Global id Layout
        tvComplete1 = findViewById(R.id.tvComplete1)
        // Every text view is bound here, before loadDataOrder runs, because that method writes the
        // totals into them.
        tvComplete2 = findViewById(R.id.tvComplete2)
        txtPayNow = findViewById(R.id.txtPayNow)
        btnPayNow= findViewById(R.id.btnPayNow)
        btnAddMore= findViewById(R.id.btnAddMore)
        btnVoucher= findViewById(R.id.btnVoucher)
        llDiscount= findViewById(R.id.llDiscount)
        txtVoucherName= findViewById(R.id.txtVoucherName)
        txtDiskon= findViewById(R.id.txtDiskon)
        txtTotal = findViewById(R.id.txtTotal)
        txtSubtotal = findViewById(R.id.txtSubtotal)
        txtTotalTax = findViewById(R.id.txtTotalTax)
        txtTotalService = findViewById(R.id.txtTotalService)
        txtDeliveryContact = findViewById(R.id.txtDeliveryContact)

        // Get Sharedpref Mobile Config
        var applicationContext1 = getApplicationContext()
        // Reads the app colour setting; the pay button is recoloured only when the stored value
        // differs from the default string, and Color.parseColor throws IllegalArgumentException if
        // the stored text is not a valid hex colour.
        val spConfig = SessionManager(applicationContext1,"mobileConfig").sharedPreferences()
        val colorConfig = spConfig.getString("colorPrimary", "FF40C4FF")
        if (!colorConfig.equals("FF40C4FF")){
            btnPayNow.setBackgroundColor(Color.parseColor("#"+ colorConfig))
        }


        // Load Data to Recycle View
        loadDataOrder()
        // loadDataOrder fills data first and onGetDataDetailResto then binds a new adapter over
        // the filled list; onResume repeats both in the reverse order.
        onGetDataDetailResto()

        // Click listeners
        tvComplete1.setOnClickListener { txtDeliveryContact.setText("${tvComplete1.text}. Terimakasih") }
        // The two suggestion labels fill the delivery field: the first with its own text plus a
        // fixed suffix, the second with its text unchanged.
        tvComplete2.setOnClickListener { txtDeliveryContact.setText(tvComplete2.text) }
        // Returns to the previous screen so more items can be added; the new quantities are read
        // again in onResume.
        btnAddMore.setOnClickListener { super.onBackPressed() }
        // Saves the current undiscounted total in "detailVoucherResto" before opening the voucher
        // screen; onResume later reads the voucher fields back from the same file.
        btnVoucher.setOnClickListener {
            // Save Rooms Data
            val editor: SharedPreferences.Editor = getSharedPreferences("detailVoucherResto", MODE_PRIVATE).edit()
            // commit writes synchronously, so the value is stored before VoucherActivity starts.
            editor.putString("total", totalPrice.toString())
            editor.commit()
            goToVoucher()}

        // Payment needs a non-empty delivery field and a non-zero recomputed total; a failing
        // check only shows a warning dialog.
        btnPayNow.setOnClickListener {
            // Only the character count is checked, so whitespace alone is enough to get past this
            // check.
            if((txtDeliveryContact.text.length) == 0){
                dialogError("Please Add Delivery Information")
            }else {
                    var applicationContext = getApplicationContext()
                    // Login data comes from the "userLogin" session; a missing token or user id
                    // becomes a single space.
                    val sp = SessionManager(applicationContext, "userLogin").sharedPreferences()
                    val accessToken = sp.getString("accessToken", " ")
                    val userId = sp.getString("userId", " ")
                    // Timestamp in UTC with the pattern yyyy-MM-dd HH:mm:ss, for example
                    // 2024-01-05 13:07:00, taken when the button is pressed.
                    val formatter: DateTimeFormatter =
                        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                            .withZone(ZoneOffset.UTC)
                    val timestamp = formatter.format(Instant.now())

                    val session = SessionResponse()
                    session.userId = userId
                    session.timestamp = timestamp

                    // The request only carries the session (user id and timestamp); prices and
                    // items are read again from preferences later.
                    val request = RoomRequest()
                    request.session = session
                // check Quantity Item
                    loadDataOrder()
                    // loadDataOrder runs again first so the check uses the current cart quantities
                    // rather than the values from the last screen update.
                    if(totalPrice == 0){
                        dialogError("Please Add More Quantity of Items")
                    }else{
                        // The token is forced into a String with a template, so a null becomes the
                        // text "null".
                        createOrderMultiple(request, "$accessToken")
                    }
            }
        }
    }

    fun setCurrencyFormat(amount: String): String? {
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }

    /**
     * Runs after onCreate and after returning from VoucherActivity, so voucher changes made there
     * take effect here.
     */
    override fun onResume() {
        super.onResume()
        // voucher sumber discount
        val spVoucher: SharedPreferences = getSharedPreferences("detailVoucherResto", MODE_PRIVATE)
        // Voucher fields fall back to "-" and "0" when no voucher was chosen, which keeps the
        // discount switched off.
        voucherCode = "${spVoucher.getString("voucherCode", "-")}"
        totalDiskon = "${spVoucher.getString("totalDiskon", "0")}"
        nominalDiskon = "${spVoucher.getString("nominalDiskon", "0")}"
        tipeDiskon = "${spVoucher.getString("tipeDiskon", "0")}"

        // Formatting happens before the recompute; a totalDiskon that is not numeric throws
        // NumberFormatException here.
        val alueDiskon = setCurrencyFormat("${totalDiskon}")
        // The list is emptied and a fresh adapter, with its row callback, is bound before
        // loadDataOrder refills data from the stored carts.
        data.clear()
        onGetDataDetailResto()
        loadDataOrder()

        // The discount row is shown only for a non-zero discount, for example "5000" is shown as
        // Rp. 5,000.
        if ((totalDiskon == "0")){
            llDiscount.visibility = View.GONE
        }else{
            txtVoucherName.setText("Discount")
            // Drops the separator and the two decimal digits added by setCurrencyFormat.
            val total = alueDiskon?.substring(0, alueDiskon.length - 3)
            txtDiskon.setText("Rp. "+"${total}")
            llDiscount.visibility = View.VISIBLE
        }
    }
    /**
     * Opens the voucher picker; its choice is read from preferences in onResume, not returned as a
     * result.
     */
    fun goToVoucher(){
        val goVoucher = Intent(this, VoucherActivity::class.java)
        startActivity(goVoucher)
    }

    /**
     * Binds a new adapter over the shared data list each time; the row callback sets totalDiskon
     * to "0", hides the discount row and recomputes, so any quantity change clears the applied
     * voucher on this screen.
     */
    fun onGetDataDetailResto() {
        val adapter = ListDetailRestoItemAdapter(data)
        findViewById<RecyclerView>(R.id.rvDetailItem).adapter = adapter

        adapter.setOnItemClickCallback(object :
            ListDetailRestoItemAdapter.OnItemClickCallback {
            override fun onItemClicked(dataList: ItemDetailRestoResponse?) {
                if (dataList != null) {
                    Log.e("TAG", "DOR - onGetDataDetailResto" )
                    // With totalDiskon at "0", the fixed-discount branch in loadDataOrder computes
                    // a share of zero, so the totals are shown without a discount.
                    totalDiskon = "0"
                    llDiscount.visibility = View.GONE
                    loadDataOrder()
                }
            }
        })
    }

    /**
     * Sums price times quantity for every cart into totalSubtotalAllResto; it also clears data and
     * resets the other totals, so callers must refill them afterwards.
     */
    fun loadTotalSubAllResto(){
        data.clear()
        // Resetting here makes repeated calls start from zero instead of adding onto the previous
        // pass.
        totalPrice = 0
        totalSubtotalAllResto = 0
        totalTax = 0.0
        totalService = 0.0
        // Fails early when the stored discount is not a whole number
        totalDiskon.toInt()

        val sPCart: SharedPreferences = getSharedPreferences("dataCartOrder", MODE_PRIVATE)
        // A missing cart count defaults to "1", so carts 0 and 1 are read.
        val sizeCart: String? = sPCart.getString("dataSizeCart", "1")

        // The count must be an integer string; anything else throws NumberFormatException.
        val total_size_cart: Int = sizeCart!!.toInt()
        Log.e("TAG", "total Size Cart : $total_size_cart" )
        // The range is inclusive, so a count of 2 reads dataRestoOrder0, dataRestoOrder1 and
        // dataRestoOrder2; a file that does not exist gives dataSize "0" and adds nothing.
        for (i in 0..total_size_cart) {
            val a = i+1 // init i (0)+1
            // Load Data Cart Resto
            val sp_detailResto: SharedPreferences =getSharedPreferences("dataRestoOrder" + i, MODE_PRIVATE)
            val data_size = sp_detailResto.getString("dataSize", "0")
            val dataSize = data_size!!.toInt()
            var total_subtotal = 0
            // Item keys are numbered 0 to dataSize minus 1 inside each cart file, for example
            // itemPrice0 and itemQuantity0.
            for (i in 0..dataSize - 1) {
                val Price = sp_detailResto.getString("itemPrice${i}", "0")
                val Qty = sp_detailResto.getString("itemQuantity${i}", "0")
                val ItemSubtotal = Price!!.toInt() * Qty!!.toInt()
                total_subtotal = total_subtotal + ItemSubtotal
            }

            Log.e("TAG", "loadDataOrder -  totalDiskon: $totalDiskon")
            Log.e("TAG", "loadDataOrder -  totalSubtotal: $total_subtotal")
            // Example: cart subtotals of 20000 and 30000 give totalSubtotalAllResto 50000.
            totalSubtotalAllResto = totalSubtotalAllResto + total_subtotal


            // limit loop
            if (a - 1 == total_size_cart) {break }
        }
    }
    //////////// Untuk Hitung price item dari list item
    fun loadDataOrder(){
        // Recomputes every cart's lines and the screen totals; the all-cart subtotal must be known
        // before any discount share can be worked out, which is why loadTotalSubAllResto runs
        // first.
        data.clear()
        totalPrice = 0
        // It also clears data and totalPrice, so the two lines above matter only for ordering.
        loadTotalSubAllResto()
        totalTax = 0.0
        totalService = 0.0
        // Fails early when the stored discount is not a whole number
        totalDiskon.toInt()

        val sPCart: SharedPreferences = getSharedPreferences("dataCartOrder", MODE_PRIVATE)
        val sizeCart: String? = sPCart.getString("dataSizeCart", "1")

        val total_size_cart: Int = sizeCart!!.toInt()
        Log.e("TAG", "total Size Cart : $total_size_cart" )
        // Same inclusive cart range as loadTotalSubAllResto, so both methods read the same files.
        for (i in 0..total_size_cart) {
            val a = i+1 // init i (0)+1
            // Load Data Cart Resto
            val sp_detailResto: SharedPreferences =getSharedPreferences("dataRestoOrder" + i, MODE_PRIVATE)
            val data_size = sp_detailResto.getString("dataSize", "0")
            val dataSize = data_size!!.toInt()
            var total_subtotal = 0
            for (i in 0..dataSize - 1) {
                val Price = sp_detailResto.getString("itemPrice${i}", "0")
                val Qty = sp_detailResto.getString("itemQuantity${i}", "0")
                val ItemSubtotal = Price!!.toInt() * Qty!!.toInt()
                total_subtotal = total_subtotal + ItemSubtotal
            }

            Log.e("TAG", "loadDataOrder -  totalDiskon: $totalDiskon")
            Log.e("TAG", "loadDataOrder -  totalSubtotal: $total_subtotal")
            Log.e("TAG", "loadDataOrder -  totalSubtotalAllResto: $totalSubtotalAllResto")

            /// tipe discount (%)
            var discountItem = 1.toDouble()
            // discountItem is the fraction taken off each item. For a percentage it reduces to
            // nominalDiskon/100, for example 10 gives 0.1; for a fixed amount it is totalDiskon
            // over the all-cart subtotal, for example 5000/50000 gives 0.1 in every cart.
            if (tipeDiskon == "%" && totalDiskon != "0") {
                discountItem = (total_subtotal.toDouble() * (nominalDiskon.toDouble()/100) /  total_subtotal.toDouble() )
            }else{
                // With no voucher this gives 0 divided by the subtotal, so 0; when the all-cart
                // subtotal is also 0 it gives NaN, which the checks below turn into zero service
                // and tax.
                discountItem = (totalDiskon.toDouble() / totalSubtotalAllResto )
            }

            // data size each resto
            Log.e("TAG", "DETAIL DATA SIZE : $dataSize" )
            Log.e("TAG", "loadDataOrder - discountItem : $discountItem")

            ////// sum price
            for (i in 0..dataSize-1){
                val response = ItemDetailRestoResponse()

                val Price = sp_detailResto.getString("itemPrice${i}", "0")
                val Qty = sp_detailResto.getString("itemQuantity${i}", "0")
                val ItemSubtotal = Price!!.toInt() * Qty!!.toInt()

                // Despite the name, this is the item subtotal after its discount share, for
                // example 20000 minus 0.1 times 20000 gives 18000.
                val discountNominalItem= ItemSubtotal - (discountItem * ItemSubtotal)
                Log.e("TAG", "loadDataOrder - discountNominalItem : $discountNominalItem")

                // Service is a percentage of the discounted subtotal, for example 5 percent of
                // 18000 gives 900.
                var serviceValue = (discountNominalItem.toDouble() * (sp_detailResto.getString("itemService${i}", "0")!!.toDouble() / 100))

                // NaN from a zero divisor is caught through its string form and replaced with
                // zero, so the totals stay numeric.
                if (serviceValue.toString().equals("NaN")){serviceValue = 0.toDouble()}
                Log.e("TAG", "loadDataOrder - itemService : ${sp_detailResto.getString("itemService${i}", "0")}" )

                // Tax is charged on the discounted subtotal plus service, for example 10 percent
                // of 18900 gives 1890.
                var taxValue: Double = ((discountNominalItem.toDouble()+serviceValue) * (sp_detailResto.getString("itemTax${i}", "0")!!.toDouble() /100))

                if (taxValue.toString().equals("NaN")){taxValue = 0.toDouble()}

                // Row fields for the adapter; taxValue is cut to an Int while serviceValue keeps
                // its fraction.
                response.id = sp_detailResto.getString("itemId${i}", "")
                response.price = sp_detailResto.getString("itemPrice${i}", "0")?.toInt()
                response.quantity = sp_detailResto.getString("itemQuantity${i}", "0")?.toInt()
                response.specifications = sp_detailResto.getString("itemSpecifications${i}", "")
                response.modifiers = sp_detailResto.getString("itemModifiers${i}", "")
                response.name = sp_detailResto.getString("itemName${i}", "")
                response.photos = sp_detailResto.getString("itemPhoto${i}", "")
                response.index = sp_detailResto.getString("itemIndex${i}", "")?.toInt()
                response.tax = sp_detailResto.getString("itemTax${i}", "")?.toDouble()
                response.taxId = sp_detailResto.getString("itemTaxId${i}", "")?.toInt()
                response.taxValue = taxValue.toInt()
                response.service = sp_detailResto.getString("itemService${i}", "")?.toDouble()
                response.serviceId = sp_detailResto.getString("itemServiceId${i}", "")?.toInt()
                response.serviceValue = serviceValue


                // Items with zero quantity stay out of the list but still add their zero subtotal
                // to the totals below.
                if (response.quantity != 0){
                    data.add(response)
                }
                // totalPrice adds the undiscounted subtotal; the discount is subtracted only once,
                // when the payable total is formed.
                totalPrice += ItemSubtotal
                totalTax += taxValue
                totalService += serviceValue
            }

            Log.e("TAG", "loadDataOrder - totalTax : $totalTax" )
            Log.e("TAG", "loadDataOrder - totalService : $totalService" )

            /////// Price Item
            var priceItem = setCurrencyFormat("${totalPrice}")
            // The labels are rewritten after every cart, and because the sums carry over between
            // carts, the values shown after the last cart cover all carts.
            var itemService = setCurrencyFormat("${totalService}")
            var itemTax = setCurrencyFormat("${totalTax}")
            // Payable equals subtotal minus discount plus tax plus service, for example 20000
            // minus 2000 plus 1890 plus 900 gives 20790.0.
            var totalBayar = (totalPrice - totalDiskon.toInt()) + totalTax + totalService
            var totalBayarItem = setCurrencyFormat("${totalBayar}")
            Log.e("TAG", "loadDataOrder -  totalBayar: $totalBayar")

            // Each formatted amount loses its last three characters, for example 1,890.00 is shown
            // as Rp. 1,890.
            val totalTaxN = itemTax?.substring(0, itemTax.length - 3)
            txtTotalTax.setText("Rp. "+"${totalTaxN}")

            val totalServiceN = itemService?.substring(0, itemService.length - 3)
            txtTotalService.setText("Rp. "+"${totalServiceN}")

            val totalItemN = priceItem?.substring(0, priceItem.length - 3)
            txtSubtotal.setText("Rp. "+"${totalItemN}")

            val totalSubtotalN = totalBayarItem?.substring(0, totalBayarItem.length - 3)
            txtTotal.setText("Rp. "+"${totalSubtotalN}")

            // The button shows a zero-item label when the total text is empty or zero, and the
            // formatted total otherwise.
            if(txtTotal.text == "Rp. "|| txtTotal.text == "Rp. 0"){
                txtPayNow.setText("PAY NOW | 0 Items")
            }else{
                txtPayNow.setText("PAY NOW | ${txtTotal.text}")
            }
            // limit loop
            if (a-1 == total_size_cart) {break }
        }

    }
    /** Empties the carts and the chosen voucher once an order is created, so the next order holds only what is added after it. */
    fun clearCart() {
        // The cart count is read before any file is cleared, because the list of files to clear is
        // built from it.
        val sizeCart = getSharedPreferences("dataCartOrder", MODE_PRIVATE).getString("dataSizeCart", "1")!!.toInt()
        (listOf("dataCartOrder", "detailVoucherResto") + (0..sizeCart).map { "dataRestoOrder$it" })
            .forEach { getSharedPreferences(it, MODE_PRIVATE).edit().clear().commit() }
    }

    /**
     * The payment page value is saved with commit before the next activity starts, so it is
     * already stored when that screen opens.
     */
    fun goToPayNow(webView: String) {
        val edittor = getSharedPreferences("paynowDetail", MODE_PRIVATE).edit()
        edittor.putString("webView", webView)
        edittor.commit()

        // The payment screen is opened without extras; the value travels through the
        // "paynowDetail" preferences.
        val goPayNow = Intent(this@DetailOrderRestaurantActivity, PayNowDetailRestoActivity::class.java)
        startActivity(goPayNow)
    }

    // Function Create Order
    fun createOrderMultiple(room: RoomRequest, accessToken: String){
        // Object Session
        val jsonSession = JSONObject()
        // The session object built on the pay button goes into the body once and is shared by all
        // cart entries.
        jsonSession.put("userId", room.session?.userId)
        jsonSession.put("timestamp", room.session?.timestamp)

        // Object Items

        val sPCart: SharedPreferences = getSharedPreferences("dataCartOrder", MODE_PRIVATE)
        // Cart indices here run from 1 to the stored count inclusive, and each cart's restaurant
        // code comes from the key "restoCode" plus that index.
        val sizeCart: String? = sPCart.getString("dataSizeCart", "1")

        val total_size_cart: Int = sizeCart!!.toInt()
        Log.e("TAG", "createOrderMultiple - totalSubtotalAllResto : $totalSubtotalAllResto" )
        // Fails early when the stored discount is not a whole number
        totalDiskon.toInt()
        val jsonPayload = JSONArray()
        data.clear()

        //////// limitation
        for (i in 1..total_size_cart) {

            // initialization variable
            totalTax = 0.0
            // Totals restart for each cart, so every entry carries only its own cart's price, tax
            // and service.
            totalService = 0.0
            totalPrice = 0
            val spVoucher: SharedPreferences = getSharedPreferences("detailVoucherResto", MODE_PRIVATE)
            // A discount cleared to "0" on this screen stays cleared; otherwise the stored voucher
            // amount is read again for each cart.
            totalDiskon = if (totalDiskon == "0") totalDiskon else "${spVoucher.getString("totalDiskon", "0")}"



            val jsonData = JSONObject()
            val jsonItem = JSONArray()

            var getResponse =0

            Log.e("TAG", "DetailOrderRestoActivity - restoCode : ${sPCart.getString("restoCode${i}", "-")}" )

            // One cart's items come from this file; its subtotal computed below is needed for the
            // discount share before the item loop runs.
            val sp_detailResto1: SharedPreferences =getSharedPreferences("dataRestoOrder${i}", MODE_PRIVATE)
            val data_size = sp_detailResto1.getString("dataSize", "0")
            val dataSize = data_size!!.toInt()

            var total_subtotal = 0
            for (i in 0..dataSize-1){
                val Price = sp_detailResto1.getString("itemPrice${i}", "0")
                val Qty = sp_detailResto1.getString("itemQuantity${i}", "0")
                val ItemSubtotal = Price!!.toInt() * Qty!!.toInt()
                total_subtotal = total_subtotal + ItemSubtotal
            }

            Log.e("TAG", "loadDataOrder -  totalDiskon: $totalDiskon")
            Log.e("TAG", "loadDataOrder -  totalSubtotal: $total_subtotal")

            /// tipe discount (%)
            var discountItem = 1.toDouble()
            // No voucher gives a factor of 0; a percentage gives nominalDiskon/100; a fixed amount
            // gives nominalDiskon over the all-cart subtotal, for example 5000/50000 gives 0.1.
            if (totalDiskon == "0") {
                discountItem = 0.0
            } else if (tipeDiskon == "%") {
                discountItem = (total_subtotal.toDouble() * (nominalDiskon.toDouble()/100) /  total_subtotal.toDouble() )
            }else{
                discountItem = (nominalDiskon.toDouble() / totalSubtotalAllResto )
            }
            // This cart's part of a fixed discount, for example 0.1 times a cart subtotal of 20000
            // gives 2000; it is used when the voucher is not a percentage.
            val discountNominal  = discountItem * total_subtotal.toDouble()

            // data size each resto
            Log.e("TAG", "DETAIL DATA SIZE : $dataSize" )
            Log.e("TAG", "loadDataOrder - discountItem : $discountItem")

            //// Sum Price
            for (ab in 0..dataSize-1){
                val response = ItemDetailRestoResponse()
                val Price = sp_detailResto1.getString("itemPrice${ab}", "0")
                val Qty = sp_detailResto1.getString("itemQuantity${ab}", "0")
                val ItemSubtotal = Price!!.toInt() * Qty!!.toInt()

                // Discounted item subtotal, the base for service and then for tax, calculated the
                // same way as in loadDataOrder.
                val discountNominalItem = ItemSubtotal.toDouble() - (discountItem * ItemSubtotal.toDouble())
                Log.e("TAG", "loadDataOrder - discountNominalItem : $discountNominalItem")

                var serviceValue = (discountNominalItem.toDouble()* (sp_detailResto1.getString("itemService${ab}", "0")!!.toDouble() /100))
                if (serviceValue.toString().equals("NaN")){serviceValue = 0.toDouble()}

                var taxValue: Double = ((discountNominalItem.toDouble()+serviceValue) * (sp_detailResto1.getString("itemTax${ab}", "0")!!.toDouble() /100))
                Log.e("TAG", "loadDataOrder - taxValue : $taxValue" )
                if (taxValue.toString().equals("NaN")){taxValue = 0.toDouble()}

                Log.e("TAG", "createOrderMultiple - serviceValue : $serviceValue" )
                Log.e("TAG", "createOrderMultiple - taxValue : $taxValue" )

                response.id = sp_detailResto1.getString("itemId${ab}", "")
                response.price = sp_detailResto1.getString("itemPrice${ab}", "0")?.toInt()
                response.quantity = sp_detailResto1.getString("itemQuantity${ab}", "0")?.toInt()
                response.specifications = sp_detailResto1.getString("itemSpecifications${ab}", "")
                response.modifiers = sp_detailResto1.getString("itemModifiers${ab}", "")
                response.name = sp_detailResto1.getString("itemName${ab}", "")
                response.photos = sp_detailResto1.getString("itemPhoto${ab}", "")
                response.index = sp_detailResto1.getString("itemIndex${ab}", "")?.toInt()
                response.tax = sp_detailResto1.getString("itemTax${ab}", "")?.toDouble()
                response.taxId = sp_detailResto1.getString("itemTaxId${ab}", "")?.toInt()
                response.taxValue = taxValue.toInt()
                response.service = sp_detailResto1.getString("itemService${ab}", "")?.toDouble()
                response.serviceId = sp_detailResto1.getString("itemServiceId${ab}", "")?.toInt()
                response.serviceValue = serviceValue

                if (response.quantity != 0){
                    data.add(response)
                }

                totalPrice += ItemSubtotal
                totalTax += taxValue
                totalService += serviceValue
                val jsonItemChild = JSONObject()
                jsonItemChild.put("id", sp_detailResto1.getString("itemId${ab}", "0"))
                jsonItemChild.put("price",sp_detailResto1.getString("itemPrice${ab}", "0")?.toInt())
                jsonItemChild.put("quantity",  sp_detailResto1.getString("itemQuantity${ab}", "0")?.toInt())
                jsonItemChild.put("specifications", sp_detailResto1.getString("itemSpecifications${ab}", "-"))
                jsonItemChild.put("modifiers", sp_detailResto1.getString("itemModifiers${ab}", "-"))
                jsonItemChild.put("urlImage", sp_detailResto1.getString("itemPhoto${ab}", "-"))
                jsonItemChild.put("name", sp_detailResto1.getString("itemName${ab}", "-"))
                jsonItemChild.put("tax", sp_detailResto1.getString("itemTax${ab}", "0")?.toDouble())
                jsonItemChild.put("taxId", sp_detailResto1.getString("itemTaxId${ab}", "0")?.toInt())
                // Per-unit values; items without quantity are not sent
                val taxQuantity = sp_detailResto1.getString("itemQuantity${ab}", "0")!!.toInt()
                jsonItemChild.put("taxValue", if (taxQuantity != 0) taxValue.toInt()/taxQuantity else 0)
                jsonItemChild.put("service", sp_detailResto1.getString("itemService${ab}", "0")?.toDouble())
                jsonItemChild.put("serviceId", sp_detailResto1.getString("itemServiceId${ab}", "0")?.toInt())


                // This branch cannot see NaN because of the reset above, so serviceValue is always
                // sent divided per unit, for example 900 over a quantity of 3 gives 300.0.
                if (serviceValue.toString().equals("NaN")){
                    jsonItemChild.put("serviceValue","0")
                }else{
                    val serviceQuantity = sp_detailResto1.getString("itemQuantity${ab}", "0")!!.toInt()
                    jsonItemChild.put("serviceValue", if (serviceQuantity != 0) serviceValue/serviceQuantity else 0.0)
                }
                // Only items with a positive quantity are sent, and the first one marks the cart
                // as worth sending.
                if (sp_detailResto1.getString("itemQuantity${ab}", "0")!!.toInt() > 0){
                    jsonItem.put(jsonItemChild)
                    getResponse =1
                }
            }


            // Value Section
            var prices: Double = 1.0
            val jsonPrice = JSONObject()
            // With a voucher the entry carries the voucher code and discount value, and total and
            // totalPay both hold the discounted payable amount.
            if (totalDiskon != "0"){
                jsonPrice.put("voucherCode", voucherCode)
                if (tipeDiskon == "%") {
                    // The percentage discount is taken from the cart's undiscounted total, for
                    // example 10 percent of 20000 gives 2000; the subtraction uses the truncated
                    // Int, while valuesVoucher keeps the unrounded Double.
                    val index1 = (nominalDiskon.toDouble()/100)
                    val discountItem = (totalPrice.toDouble() * index1)
                    val discount = discountItem.toInt()
                    prices = (totalPrice - discount) + totalTax + totalService
                    jsonPrice.put("valuesVoucher", discountItem)
                    jsonPrice.put("total", (totalPrice - discount) + totalTax  + totalService)
                }else{
                    Log.e("TAG", "TIPE DISKON NOMINAL" )
                    // The fixed discount subtracts this cart's share, for example 20000 minus 2000
                    // plus 1890 plus 900 gives 20790.0.
                    prices = (totalPrice - discountNominal) + totalTax + totalService
                    jsonPrice.put("valuesVoucher", discountNominal)
                    jsonPrice.put("total", (totalPrice - discountNominal) + totalTax  + totalService)
                }
                jsonPrice.put("totalTax",totalTax)
                jsonPrice.put("totalService", totalService)
                jsonPrice.put("totalPay", prices)
            }else{
                // Without a voucher the payable amount is price plus tax plus service and no
                // voucher fields are added.
                jsonPrice.put("total", totalPrice + totalTax  + totalService)
                jsonPrice.put("totalTax",totalTax)
                jsonPrice.put("totalService", totalService)
                jsonPrice.put("totalPay", totalPrice + totalTax  + totalService)
            }

            // Each cart entry carries the same delivery text and its own restaurant code.
            jsonData.put("deliveryLocation", txtDeliveryContact.text)
            jsonData.put("kodeResto", sPCart.getString("restoCode${i}", "-"))
            jsonData.put("price", totalPrice)
            // JSONObject.put replaces an existing key, so the value sent under price is the price
            // object, not the number written just before it.
            jsonData.put("price", jsonPrice)
            jsonData.put("items", jsonItem)

            // Object Payload
            val jsonPayloadChild = JSONObject()

            jsonPayloadChild.put("hotelId", hotelId)
            jsonPayloadChild.put("id", idNumber)
            jsonPayloadChild.put("roomNumber", roomNumber)
            jsonPayloadChild.put("userId", room.session?.userId)

            jsonPayloadChild.put("data", jsonData)

            // Carts with no item of positive quantity are left out of the payload array.
            if (getResponse > 0){
                jsonPayload.put(jsonPayloadChild)
            }

        }

        // data was cleared and refilled with every cart's rows in the loop, so the bound adapter
        // is told to redraw.
        findViewById<RecyclerView>(R.id.rvDetailItem).adapter?.notifyDataSetChanged()
        /// end limitation

        // Object Body
        val jsonBody = JSONObject()
        // The body has one session object and an array with one entry per cart that has items.
        jsonBody.put("session", jsonSession)
        jsonBody.put("payload", jsonPayload)
        val jsonStr = jsonBody.toString()

        // The JSON text is sent as an application/json request body.
        val body = jsonStr!!.toRequestBody("application/json".toMediaTypeOrNull())


        var responser: Any = Any()
        // The request is started on the IO dispatcher, so the click handler returns before any
        // network work finishes.
        GlobalScope.launch(Dispatchers.IO) {
            sendOrderMultiple(
                Ref.ObjectRef(),
                accessToken,
                body)
        }

    }

    /**
     * Builds a single-restaurant body from the rows already in data, using restoCode, and sends
     * the payload as one object rather than an array.
     */
    fun createOrder(room: RoomRequest, accessToken: String){
        // Object Session
        val jsonSession = JSONObject()
        jsonSession.put("userId", room.session?.userId)
        jsonSession.put("timestamp", room.session?.timestamp)

            // Value Section
        val jsonPrice = JSONObject()
        // The discount is subtracted as an integer, so a totalDiskon that is not a whole number
        // makes toInt throw NumberFormatException.
        jsonPrice.put("total", (totalPrice - totalDiskon.toInt()) + totalTax + totalService)
        jsonPrice.put("totalTax",totalTax)
        jsonPrice.put("totalService", totalService)

        // Voucher fields are added only when a discount is set; without one, total already equals
        // price plus tax plus service.
        if (totalDiskon != "0"){
            jsonPrice.put("voucherCode", voucherCode)
            jsonPrice.put("valuesVoucher", totalDiskon)
            jsonPrice.put("totalPay", (totalPrice - totalDiskon.toInt()) + totalTax + totalService)
        }
            // Object Items
        val jsonData = JSONObject()
        val jsonItem = JSONArray()

        // The rows in data were already filtered to non-zero quantities by loadDataOrder, so every
        // row here is sent.
        for ((i) in data.withIndex()) {
            val jsonItemChild = JSONObject()
            jsonItemChild.put("id", data[i].id)
            jsonItemChild.put("price", data[i].price)
            jsonItemChild.put("quantity", data[i].quantity)
            jsonItemChild.put("specifications",  data[i].specifications)
            jsonItemChild.put("modifiers", data[i].modifiers)
            jsonItemChild.put("urlImage", data[i].photos)
            jsonItemChild.put("name",  data[i].name)
            jsonItemChild.put("tax", data[i].tax)
            jsonItemChild.put("taxId", data[i].taxId)
            jsonItemChild.put("taxValue", data[i].taxValue)
            jsonItemChild.put("service", data[i].service)
            jsonItemChild.put("serviceId", data[i].serviceId)
            jsonItemChild.put("serviceValue", data[i].serviceValue)
            jsonItem.put(jsonItemChild)

        }

        jsonData.put("deliveryLocation", txtDeliveryContact.text)
        // Only the restaurant code read in init is used, so this body describes one restaurant.
        jsonData.put("kodeResto", restoCode)
        jsonData.put("price", jsonPrice)
        jsonData.put("items", jsonItem)

        // Object Payload
        val jsonPayloadChild = JSONObject()

        jsonPayloadChild.put("hotelId", hotelId)
        jsonPayloadChild.put("id", idNumber)
        jsonPayloadChild.put("roomNumber", roomNumber)
        jsonPayloadChild.put("userId", room.session?.userId)

        jsonPayloadChild.put("data", jsonData)


        // Object Body
        val jsonBody = JSONObject()
        jsonBody.put("session", jsonSession)
        // The payload is the single object built above, placed directly under the payload key.
        jsonBody.put("payload", jsonPayloadChild)
        val jsonStr = jsonBody.toString()

        val body = jsonStr!!.toRequestBody("application/json".toMediaTypeOrNull())


        var responser: Any = Any()
        // The send is started on the IO dispatcher with the token and body, without blocking the
        // caller.
        GlobalScope.launch(Dispatchers.IO) {
            createOrder(
                accessToken,
                body)
        }

    }


    /**
     * Shows a titled alert with the given message and one OK button that only dismisses it; the
     * caller continues with nothing else to do.
     */
    fun dialogError(msg:String){
        AlertDialog.Builder(this)
            .setTitle("Warning")
            .setIcon(R.mipmap.ic_dip)
            .setPositiveButton("OK") { dialog, _ ->
                dialog.dismiss()
            }
            .setMessage(msg)
            .show()
    }

    /**
     * Shows the same one-button alert layout with its own title; dismissing it causes no further
     * action.
     */
    fun dialogSuccess(msg:String){

        AlertDialog.Builder(this)
            .setTitle("Sorry")
            .setIcon(R.mipmap.ic_dip)
            .setPositiveButton("OK") { dialog, _ ->
                dialog.dismiss()
            }
            .setMessage(msg)
            .show()
    }
}
