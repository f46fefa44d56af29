/*
 * Shows a hotel's restaurant menu and a running order summary. init builds a session request and
 * launches getListResto. onGetDataListResto fills a spinner with restaurant names. Choosing one
 * saves its code and name to the "restoCode" preferences, clears the item lists and launches
 * getResto. onGetDataItemResto then binds the items to rvRestoAll, and search and sort reorder
 * them through the same adapter. The companion object holds state shared across the screen and
 * other callers. loadDataOrderRestaurant rebuilds the summary from cart preferences, and it needs
 * onCreate and init to have set txtMyRequest and myContext first.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.detailresto.ItemDetailRestoResponse
import com.garlevio.rawkoststay.model.resto.ItemsResponse
import com.garlevio.rawkoststay.model.resto.PayloadRestoResponse
import com.garlevio.rawkoststay.model.resto.SectionResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.ui.adapter.ListCategoriRestoAdapter
import com.garlevio.rawkoststay.ui.adapter.ListItemRestoAdapter
import com.garlevio.rawkoststay.util.SessionManager
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.text.DecimalFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Item taps write the chosen item into "detailItemResto" and open DetailItemRestoActivity.
 * Category taps write into "dataRestoCategory" and open CategoryRestoActivity. Network work runs
 * on GlobalScope with menuJobs as its parent, so onDestroy can cancel it.
 */
class RestaurantActivity : AppCompatActivity() {


    /**
     * Companion members are static, so they outlive any one activity instance and keep their
     * values when the screen is opened again. myContext refers to whichever instance last ran
     * init.
     */
    companion object{
        /**
         * Assigned in init. Calling loadDataOrderRestaurant before any init has run throws
         * UninitializedPropertyAccessException, because lateinit is read before it is set.
         */
        private lateinit var myContext: Context
        /**
         * Assigned in onCreate before init runs. loadDataOrderRestaurant writes the order label
         * here, and selecting a restaurant resets it to "ORDER NOW".
         */
        lateinit var txtMyRequest: TextView
        /**
         * Backs every ListItemRestoAdapter built in this class. It is cleared when a restaurant is
         * selected and then appended to by onGetDataItemResto, and filter and filterClear search
         * it.
         */
        var listItemRestoAll = ArrayList<ItemsResponse>()
        /**
         * Copy of the loaded items that the sort functions reorder in place and then push to the
         * adapter through update. It is cleared together with listItemRestoAll.
         */
        var listItemRestoAllBackup = ArrayList<ItemsResponse>()
        /**
         * Receives the same items as the other lists each time onGetDataItemResto runs.
         */
        var listItemRestoAllTampung = ArrayList<ItemsResponse>()
        /**
         * Nothing in this class adds to it. It is passed wherever an empty result is shown, as
         * when a search matches nothing.
         */
        var listItemRestoAllEmpty = ArrayList<ItemsResponse>()

        /**
         * Rebuilt on each call of loadDataOrderRestaurant. It holds only the cart items whose
         * quantity is not 0.
         */
        private val data = ArrayList<ItemDetailRestoResponse>()
        var totalHargaItem = 0.0
        var totalDiskon= "0"
        var totalPrice = 0
        var totalTax = 0f
        var totalService = 0f
        /**
         * 1-based cart slot of the current restaurant. It keeps its last value between calls and
         * starts at 1.
         */
        var dataIndexCart = 1

        @SuppressLint("SetTextI18n")
        fun loadDataOrderRestaurant() {
            Log.e("TAG", "loadDataOrderRestaurant")
            data.clear()
            totalPrice = 0
            totalTax = 0f
            totalService = 0f
            totalHargaItem = 0.0
            // Seeded from the discount but overwritten with totalPrice further down. After that it
            // is only logged.
            var totalBayar: Int = totalDiskon.toInt()
            var totalSubTotal = 0


            val addCartPreferences: SharedPreferences = myContext.getSharedPreferences(
                "dataCartOrder", MODE_PRIVATE
            )
            // The default "1" means a missing count still checks slot 1. The !! holds because a
            // default is supplied. If dataSizeCart is 0, the loop range 1..0 is empty and no slot
            // is checked.
            val dataSizeCart : Int = addCartPreferences.getString("dataSizeCart", "1")!!.toInt()
            Log.e("TAG", "Restaurant Activity - Total Cart : $dataSizeCart")

            val preferencesCode: SharedPreferences = myContext.getSharedPreferences("restoCode", MODE_PRIVATE)
            val dataRestoCode : String = preferencesCode.getString("code", "").toString()

            // Cart slots in "dataCartOrder" are 1-based, from restoCode1 to
            // restoCode<dataSizeCart>. The last slot whose code matches the selected restaurant
            // wins. If none matches, dataIndexCart keeps whatever value it had before, which
            // starts at 1, and no cart items are counted.
            var cartFound = false
            for (index in 1..dataSizeCart){
                Log.e("TAG", "Restaurant Activity - restoCode : $dataRestoCode")
                Log.e("TAG", "Restaurant Activity - dataRestoCodeCart : ${addCartPreferences.getString("restoCode$index", "-")}")
                if (addCartPreferences.getString("restoCode$index", "-") == dataRestoCode ){
                    dataIndexCart = index
                    cartFound = true
                    Log.e("TAG", "Restaurant Activity - dataIndexCart : $dataIndexCart")
                }
            }
            // Each cart slot has its own preference file. Slot 2, for example, reads
            // "dataRestoOrder2".
            val preferences: SharedPreferences = myContext.getSharedPreferences("dataRestoOrder$dataIndexCart", MODE_PRIVATE)
            // Without a matching slot the count is forced to 0, so the second loop adds nothing to
            // totals or data.
            val dataOrderSize : Int = if (cartFound) preferences.getString("dataSize", "0")!!.toInt() else 0
            // The range 0..dataOrderSize is inclusive, so it reads one index beyond the last one
            // the later loop reads. A missing key defaults to "0" and adds 0 to the subtotal.
            for (index in 0..dataOrderSize) {
                Log.e("TAG","DETAIL DATA SIZE : $dataOrderSize")
                Log.e("TAG","DETAIL DATA SIZE - Index : $index")
                // Line total is unit price times quantity. For example, itemPrice "25000" and
                // itemQuantity "2" add 50000.
                totalSubTotal += preferences.getString("itemPrice$index", "0")!!.toInt() * preferences.getString("itemQuantity$index", "0")!!.toInt()
            }
            Log.e("TAG", "loadDataOrder -  totalDiskon: $totalDiskon")
            Log.e("TAG", "loadDataOrder -  totalSubtotal: $totalSubTotal")
            // Fraction of the subtotal that the discount removes. For example, a discount of 10000
            // on a subtotal of 50000 gives 0.2. This is Double division, so a subtotal of 0 gives
            // NaN or Infinity instead of throwing.
            val discountItem = totalDiskon.toDouble() / totalSubTotal.toDouble()
            Log.e("TAG", "loadDataOrder - discountItem : $discountItem")

            // Walks indices 0 until dataOrderSize. When dataOrderSize is 0 the range 0..-1 is
            // empty.
            for (index in 0..dataOrderSize - 1) {
                val itemModel = ItemDetailRestoResponse()
                // Integer line total before any discount. It feeds totalPrice, which decides the
                // label text below.
                val itemPrice = preferences.getString("itemPrice$index", "0")!!.toInt()* preferences.getString("itemQuantity$index", "0")!!.toInt()

                // Uses the separate "itemHargaTotal" key times quantity. The summed result is the
                // amount shown on the button, not totalPrice.
                val itemHargaTotal = preferences.getString("itemHargaTotal$index", "0")!!.toDouble()* preferences.getString("itemQuantity$index", "0")!!.toDouble()
                // Line total minus its share of the discount. With discountItem 0.2 and a line of
                // 50000, the result is 40000.
                val itemHarga = itemPrice.toDouble() - (discountItem*itemPrice)
                // Service is a percentage of the discounted line. With 40000 and itemService "5",
                // service is 2000.
                val service = itemHarga * (preferences.getString("itemService$index", "0")!!.toFloat()/100)
                // Tax is charged on the discounted line plus service. With 40000, 2000 and itemTax
                // "10", tax is (42000) * 0.10 = 4200.
                val tax = (itemHarga + service) * (preferences.getString("itemTax$index", "0")!!.toFloat()/100)

                // Fields are copied from indexed keys. itemIndex, itemTax, itemTaxId, itemService
                // and itemServiceId default to "", which fails to parse as a number, so these keys
                // must be present for every index read.
                itemModel.id = preferences.getString("itemId$index", "")
                itemModel.price = preferences.getString("itemPrice$index", "0")?.toInt()
                itemModel.quantity = preferences.getString("itemQuantity$index", "0")?.toInt()
                itemModel.specifications = preferences.getString("itemSpecifications$index", "")
                itemModel.modifiers = preferences.getString("itemModifiers$index", "")
                itemModel.name = preferences.getString("itemName$index", "")
                Log.e("TAG", "loadDataOrder - index : $index")
                Log.e("TAG", "loadDataOrder - itemModel.name : ${preferences.getString("itemName$index", "")}")
                itemModel.photos = preferences.getString("itemPhoto$index", "")
                itemModel.index = preferences.getString("itemIndex$index", "")?.toInt()
                itemModel.tax = preferences.getString("itemTax$index", "")?.toDouble()
                itemModel.taxId = preferences.getString("itemTaxId$index", "")?.toInt()
                // Truncated, not rounded. A tax of 4199.9 is stored as 4199.
                itemModel.taxValue = tax.toInt()
                itemModel.service = preferences.getString("itemService$index", "")?.toDouble()
                itemModel.serviceId = preferences.getString("itemServiceId$index", "")?.toInt()
                itemModel.serviceValue = service
                // A zero-quantity line is left out of data. It still passes through the sums
                // below, but its quantity factor makes each amount 0, so it adds nothing.
                if( itemModel.quantity != 0){
                    data.add(itemModel)
                }

                totalPrice += itemPrice
                totalHargaItem += itemHargaTotal
                // Accumulated as Float, so large sums can lose cents to Float rounding.
                totalTax = (totalTax + tax).toFloat()
                totalService = (totalService + service).toFloat()
            }

            val formatedTotalPrice = setCurrencyFormat(totalPrice.toString())
            val formatedTotalService = setCurrencyFormat(totalService.toString())
            val formatedToTalTax = setCurrencyFormat(totalTax.toString())

            totalBayar = totalPrice

            // Truncated to Int before formatting, so the formatted text always ends in ".00".
            val formatedHargaTotalItem = setCurrencyFormat(totalHargaItem.toInt().toString())

            Log.e("TAG", "loadDataOrder -  totalBayar: $totalBayar")
            Log.e("TAG", "loadDataOrder -  totalPrice: $totalPrice")
            // The label choice depends on totalPrice, while the amount shown comes from
            // totalHargaItem.
            if (totalPrice == 0) {
                txtMyRequest.text = "ORDER NOW"
            } else {
                val restoName : String = myContext.getSharedPreferences("restoCode", MODE_PRIVATE).getString("name", "").toString()
                // Drops the last three characters, which are the decimal separator and two
                // decimals. For example, "1,250,000.00" becomes "1,250,000", and the label reads
                // "ORDER NOW | Rp. 1,250,000 | <restaurant name>".
                val cutAfterPriceFormated : String = formatedHargaTotalItem.substring(0, formatedHargaTotalItem.length - 3 )
                txtMyRequest.text = "ORDER NOW | Rp. $cutAfterPriceFormated | $restoName"
            }

        }

        /**
         * Parses the text as a Double and formats it with grouping and exactly two decimals. For
         * example, "1250000" becomes "1,250,000.00" and "1500.5" becomes "1,500.50". DecimalFormat
         * built from a pattern uses the default locale's symbols, so the separators follow the
         * device locale. Non-numeric input throws NumberFormatException.
         */
        fun setCurrencyFormat(amount: String): String {
            val formatter = DecimalFormat("###,###,##0.00")
            return formatter.format(amount.toDouble())
        }
    }

    private lateinit var btnBack : ImageView
    private lateinit var btnOrderNow: RelativeLayout
    private lateinit var spinnerRestoName : Spinner
    private lateinit var constraintLayoutBanner : ConstraintLayout
    lateinit var llNoData : LinearLayout
    lateinit var llListResto : LinearLayout
    lateinit var llLoadData : LinearLayout
    /**
     * Service instance taken from ApiFactory when the activity object is created.
     */
    val api: ApiService = ApiFactory.apiService

    /**
     * Created first in onCreate and replaced by each call of onGetDataItemResto and
     * onReloadDataItem. Later update and filterList calls always reach the newest adapter.
     */
    private lateinit var listItemRestoAdapter : ListItemRestoAdapter

    private var dataListResto: List<PayloadRestoResponse>? = null
    private var dataCategoriResto: List<SectionResponse>? = null
    private var dataItemRestoAll : List<ItemsResponse>? = null
    private var listCategoriResto = ArrayList<SectionResponse>()
    var idRoom : String = ""
    var roomNumber : String = ""
    /**
     * restoName and restoCode are filled side by side from this list. The spinner position p2
     * indexes both, so they line up when every response carries both a name and a code.
     */
    var listListResto = ArrayList<PayloadRestoResponse>()
    var restoName = ArrayList<String>()
    var restoCode = ArrayList<String>()
    var hotelId : String? = ""
    var apiKeyHotel : String? = ""
    var hotelName : String? = ""
    /**
     * Reset to 0 on each restaurant selection.
     */
    var dataIndexAll: Int= 0
    /**
     * Parent job for every coroutine launched by getListResto and getResto, so onDestroy can
     * cancel them all at once. As a SupervisorJob, a failing child does not cancel its siblings.
     */
    private val menuJobs = SupervisorJob()

    /**
     * Sort state read by showFilter and the sort functions. It starts as name, A to Z. It lives in
     * the instance, so it resets whenever a new activity instance is created.
     */
    var ascending = true
    var filterName = true
    var filterPrice = false

    /**
     * The action bar is colored before setContentView. txtMyRequest and the first adapter are
     * assigned before init, because init's listeners and later reloads read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.title = "Restaurant"
        val colorPrimaryPreference = SessionManager(applicationContext, "mobileConfig").sharedPreferences()
        // The stored color has no "#", and one is prepended before parsing. The custom color is
        // applied only when the stored value differs from the default passed to getString. A
        // malformed value makes Color.parseColor throw IllegalArgumentException.
        val colorPrimary: String? = colorPrimaryPreference.getString("colorPrimary", "FF40C4FF")
        if( colorPrimary != "FF40C4FF"){
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#$colorPrimary")))

        }
        setContentView(R.layout.activity_restaurant)
        txtMyRequest = findViewById(R.id.txtMyRequest)

        // The adapter wraps the shared listItemRestoAll with a count of 0 until items arrive.
        listItemRestoAdapter = ListItemRestoAdapter(listItemRestoAll,0)
     init()
    }

    /**
     * Binds views, reads hotel data, wires the spinner and order button, sets up both lists and
     * starts loading restaurants. Setting myContext here is what allows the companion's
     * loadDataOrderRestaurant to read preferences.
     */
    fun init() {
        myContext = this

        btnBack = findViewById(R.id.btnBack)
        btnOrderNow = findViewById(R.id.btnOrderNow)
        spinnerRestoName = findViewById(R.id.spinnerRestoName)
        llNoData = findViewById(R.id.llNoData)
        llListResto = findViewById(R.id.llListResto)
        llLoadData = findViewById(R.id.llLoadData)
        constraintLayoutBanner = findViewById(R.id.constraintLayoutBanner)


        btnBack.setOnClickListener {
            super.onBackPressed()
        }
        //GET DATA FROM PREFERENCES
        val preferences : SharedPreferences = getSharedPreferences("detailHotelService", AppCompatActivity.MODE_PRIVATE)
        // Missing keys fall back to "-". hotelId is sent as payload.hotelId in both requests.
        hotelId = preferences.getString("hotelId", "-")
        hotelName = preferences.getString("hotelName", "-")
        apiKeyHotel = preferences.getString("apiKeyHotel", "-")

        Log.e("TAG", "INIT HOTEL ID : $hotelId")

        val colorPrimaryPreference = SessionManager(applicationContext, "mobileConfig").sharedPreferences()
        val colorPrimary: String? = colorPrimaryPreference.getString("colorPrimary", "FF40C4FF")
        // Without a custom color, the button and banner get a fixed fill instead.
        if( colorPrimary != "FF40C4FF"){
            btnOrderNow.setBackgroundColor(Color.parseColor("#$colorPrimary"))
            constraintLayoutBanner.setBackgroundDrawable(ColorDrawable(Color.parseColor("#$colorPrimary")))
        }else{
            btnOrderNow.setBackgroundColor(Color.parseColor("#FF039BE5"))
            constraintLayoutBanner.setBackgroundDrawable(ColorDrawable(Color.parseColor("#FF039BE5")))
        }

        // Android delivers a selection after the adapter is set, so filling the spinner in
        // onGetDataListResto also loads the first restaurant.
        spinnerRestoName.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // When no restaurants exist, the spinner shows the placeholder at position 0 while
                // restoCode is empty. This guard stops that placeholder from triggering a request
                // or an out-of-range index.
                if (p2 >= restoCode.size) return
                llNoData.visibility = View.GONE
                llListResto.visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvResto).visibility = View.GONE

                txtMyRequest.text = "ORDER NOW"

                findViewById<RecyclerView>(R.id.rvRestoAll).visibility = View.GONE
                llLoadData.visibility = View.VISIBLE

                // The loading view is shown and the list is rebound with a count of 0 before the
                // request, so items from the previous restaurant are not shown.
                dataIndexAll = 0

                onReloadDataItem(listItemRestoAllEmpty,0)

                val preferences: SessionManager
                    = SessionManager(applicationContext, "userLogin")
                val preference: SharedPreferences = preferences.sharedPreferences()
                val accessToken: String? = preference.getString("accessToken", " ")
                val userId: String? = preference.getString("userId", " ")
                // UTC time in the "yyyy-MM-dd HH:mm:ss" pattern, placed in session.timestamp.
                val timestamp: String =
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
                        .format(Instant.now())
                val sessionSend = SessionResponse()
                sessionSend.userId = userId
                sessionSend.timestamp = timestamp

                val roomObject = RoomRequest()
                roomObject.session = sessionSend
                Log.e("TAG","RESTO : ${restoCode[p2]}")
                // commit writes synchronously. The selected code and name are therefore stored
                // before the request starts and before loadDataOrderRestaurant reads "restoCode"
                // to match a cart slot.
                getSharedPreferences("restoCode", MODE_PRIVATE).edit().apply {
                    putString("code", restoCode[p2])
                    putString("name", restoName[p2])
                    commit()
                }
                // onGetDataItemResto appends rather than replaces, so both lists are emptied here
                // first. Without this, switching restaurants would mix the two menus.
                listItemRestoAll.clear()
                listItemRestoAllBackup.clear()
                getResto(roomObject, accessToken.toString(), restoCode[p2])
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }


        }

        //BTN ORDER NOW - CLICK EVENT
        btnOrderNow.setOnClickListener {
            // Removes every key in "detailVoucherResto" before the order detail screen opens.
            val preferences : SharedPreferences = getSharedPreferences("detailVoucherResto",
                AppCompatActivity.MODE_PRIVATE
            )
            preferences.edit().apply {
                clear()
                commit()
            }
            goToDetailOrderRestaurant()
        }

        findViewById<RecyclerView>(R.id.rvResto).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvResto).layoutManager = LinearLayoutManager(this)


        findViewById<RecyclerView>(R.id.rvRestoAll).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvRestoAll).layoutManager = LinearLayoutManager(this)

        // Login values default to a single space when missing. The access token is passed to
        // getListResto as a separate argument from the session body.
        val preferencesLogin: SessionManager
                = SessionManager(applicationContext, "userLogin")
        val preference: SharedPreferences = preferencesLogin.sharedPreferences()
        val accessToken: String? = preference.getString("accessToken", " ")
        val userId: String? = preference.getString("userId", " ")
        val timestamp: String = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(
                ZoneOffset.UTC
            )
                .format(Instant.now())
        val sessionSend = SessionResponse()
        sessionSend.userId = userId
        sessionSend.timestamp = timestamp

        val roomObject = RoomRequest()
        roomObject.session = sessionSend
        getListResto(roomObject, accessToken.toString())
    }

    /**
     * Refills the spinner from the server's restaurant list. Setting the spinner adapter is what
     * leads to the first restaurant's items being requested through the selection listener. The
     * method touches views, so it must run on the main thread.
     */
    fun onGetDataListResto(data: List<PayloadRestoResponse>) {
        restoName.clear()
        restoCode.clear()
        listListResto.clear()
        // An empty response shows the no-data view and a one-entry spinner, and restoCode stays
        // empty for the guard in onItemSelected.
        if (data.isEmpty()) {
            llNoData.visibility = View.VISIBLE
            llLoadData.visibility = View.GONE
            restoName.add("No restaurant available")
            val adapter = ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_1, restoName
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinnerRestoName.adapter = adapter
        } else {
            Log.e("TAG", "DATA MY REQUEST : " + data.size)
            dataListResto = data
            listListResto.clear()
            dataListResto?.let { listListResto.addAll(it) }

            for (response: PayloadRestoResponse in listListResto) {
                // A response with a null name or code is skipped for that list only.
                response.name?.let { restoName.add(it)}
                response.code?.let { restoCode.add(it)}
            }

            val adapter = ArrayAdapter(
                this,
                android.R.layout.simple_list_item_1,
                restoName
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinnerRestoName.adapter = adapter

            val preferences: SessionManager
                    = SessionManager(applicationContext, "userLogin")
            val preference: SharedPreferences = preferences.sharedPreferences()
            val accessToken: String? = preference.getString("accessToken", " ")
            val userId: String? = preference.getString("userId", " ")
            val timestamp: String = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(
                ZoneOffset.UTC
            )
                .format(Instant.now())
            val sessionSend = SessionResponse()
            sessionSend.userId = userId
            sessionSend.timestamp = timestamp

            val roomObject = RoomRequest()
            roomObject.session = sessionSend
            // Hides the loading view. The item lists appear only after the selection listener's
            // request completes.
            llLoadData.visibility = View.GONE
        }
    }

    /**
     * Binds a loaded menu to rvRestoAll. Items are appended to the shared lists, which relies on
     * the selection listener having cleared them. A new adapter is built with sizeItem. Must run
     * on the main thread because it changes views.
     */
    fun onGetDataItemResto(data: List<ItemsResponse>,sizeItem : Int) {
        if (data.isEmpty()) {
            llNoData.visibility = View.VISIBLE
            llLoadData.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvRestoAll).visibility = View.GONE
        } else {
            Log.e("TAG", "DATA MY REQUEST : " + data.size)
            findViewById<RecyclerView>(R.id.rvRestoAll).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvResto).visibility = View.GONE
            dataItemRestoAll = data
            listItemRestoAll.addAll(data)
            dataItemRestoAll?.let { listItemRestoAllBackup.addAll(it) }
            dataItemRestoAll?.let { listItemRestoAllTampung.addAll(it) }
            listItemRestoAdapter = ListItemRestoAdapter(listItemRestoAll,sizeItem)
            findViewById<RecyclerView>(R.id.rvRestoAll).adapter = listItemRestoAdapter
            // Both callbacks copy the tapped item into "detailItemResto" after clear(), so no keys
            // from a previously tapped item remain. They then open DetailItemRestoActivity.
            // apply() writes asynchronously, while the in-memory values are visible at once.
            listItemRestoAdapter.setOnItemClickCallback(object : ListItemRestoAdapter.OnItemClickCallback {
                override fun onItemClicked(item_model: ItemsResponse?, index: Int?) {
                    val preferences : SharedPreferences = getSharedPreferences("detailItemResto", MODE_PRIVATE)
                    preferences.edit().apply {
                        clear()
                        // Fields are stored as text. A null field becomes "null", and the key
                        // names iteServices, iteTax and iteDescription must be read back with
                        // exactly these spellings.
                        putString("imgList", item_model!!.photos?.firstOrNull())
                        putString("itemId", item_model!!.id)
                        putString("itemName", item_model!!.name)
                        putString("itemPrice", item_model!!.price.toString())
                        putString("itemPriceList", item_model!!.priceList.toString())
                        putString("itemQuantity", item_model!!.quantity.toString())
                        putString("itemQuantityList", item_model!!.quantityList.toString())
                        putString("itemModifiers", item_model!!.modifiers.toString())
                        putString("iteServices", item_model!!.service.toString())
                        putString("iteTax", item_model!!.tax.toString())
                        putString("iteDescription", item_model!!.description.toString())
                        putString("itemSection", item_model!!.section.toString())
                        // Stores the number of price-list entries, or "null" when there is no
                        // list.
                        putString("countSpecifications", item_model!!.priceList?.size.toString())
                        apply()
                    }
                    Intent(this@RestaurantActivity, DetailItemRestoActivity::class.java).also {
                        startActivity(it)
                    }
                }

                override fun onButtonClicked(item_model: ItemsResponse?, index: Int?) {
                    // Opens the detail only when quantity is not 0. A null quantity also passes
                    // this check, since null != 0.
                    if (item_model?.quantity != 0){
                        Log.e("TAG", "ID ITEM : ${item_model?.id}")
                        val preferences : SharedPreferences = getSharedPreferences("detailItemResto", MODE_PRIVATE)
                        preferences.edit().apply {
                            clear()
                            putString("imgList", item_model!!.photos?.firstOrNull())
                            putString("itemId", item_model!!.id)
                            putString("itemName", item_model!!.name)
                            putString("itemPrice", item_model!!.price.toString())
                            putString("itemPriceList", item_model!!.priceList.toString())
                            putString("itemQuantity", item_model!!.quantity.toString())
                            putString("itemQuantityList", item_model!!.quantityList.toString())
                            putString("itemModifiers", item_model!!.modifiers.toString())
                            putString("iteServices", item_model!!.service.toString())
                            putString("iteTax", item_model!!.tax.toString())
                            putString("iteDescription", item_model!!.description.toString())
                            putString("itemSection", item_model!!.section.toString())
                            putString("countSpecifications", item_model!!.priceList?.size.toString())
                            apply()
                        }
                        Intent(this@RestaurantActivity, DetailItemRestoActivity::class.java).also {
                            startActivity(it)
                        }
                    }
                }

            })
            llNoData.visibility = View.GONE
            llLoadData.visibility = View.GONE
        }
    }

    /**
     * Stores the sections and binds them to rvResto, while rvResto stays hidden in both branches.
     * Tapping a section writes its index, name, service and tax fields to "dataRestoCategory" and
     * opens CategoryRestoActivity.
     */
    fun onGetDataResto(data: List<SectionResponse>) {
        if (data.isEmpty()) {
            llNoData.visibility = View.VISIBLE
            llLoadData.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvResto).visibility = View.GONE
        } else {
            Log.e("TAG", "DATA MY REQUEST : " + data.size)
            findViewById<RecyclerView>(R.id.rvResto).visibility = View.GONE
            dataCategoriResto = data
            listCategoriResto.clear()
            dataCategoriResto?.let { listCategoriResto.addAll(it) }
            val listCategoriRestoAdapter = ListCategoriRestoAdapter(listCategoriResto)
            findViewById<RecyclerView>(R.id.rvResto).adapter = listCategoriRestoAdapter

            listCategoriRestoAdapter.setOnItemClickCallback(object : ListCategoriRestoAdapter.OnItemClickCallback {
                override fun onItemClicked(item_model: SectionResponse?, index: Int?) {
                    val preferences : SharedPreferences = getSharedPreferences("dataRestoCategory", MODE_PRIVATE)
                    preferences.edit().apply {
                        clear()
                        putString("sectionIndex", item_model!!.index.toString())
                        putString("sectionName", item_model!!.name)
                        putString("sectionServiceId", item_model!!.serviceId)
                        putString("sectionServiceValue", item_model!!.serviceValue)
                        putString("sectionService", item_model!!.service.toString())
                        putString("sectionTaxId", item_model!!.taxId)
                        putString("sectionTaxValue", item_model!!.taxValue)
                        putString("sectionTax", item_model!!.tax.toString())
                        apply()
                    }
                    Intent(this@RestaurantActivity, CategoryRestoActivity::class.java).also {
                        startActivity(it)
                    }

                }

            })
            llNoData.visibility = View.GONE
            llLoadData.visibility = View.GONE
        }
    }

    /**
     * Sends {"session":{"userId","timestamp"},"payload":{"hotelId"}} as a JSON body. org.json
     * drops a key whose value is null. menuJobs in the launch context becomes the coroutine's
     * parent, so cancelling it in onDestroy also cancels this work.
     */
    fun getListResto(room: RoomRequest, accessToken: String) {
        val sessionObject = JSONObject()
        sessionObject.put("userId", room.session?.userId)
        sessionObject.put("timestamp", room.session?.timestamp)

        val payloadObject = JSONObject()
        payloadObject.put("hotelId", hotelId)

        val jsonObject = JSONObject()
        jsonObject.put("session", sessionObject)
        jsonObject.put("payload", payloadObject)
        val postBody: String = jsonObject.toString()
        val body = postBody.toRequestBody("application/json".toMediaTypeOrNull())

        GlobalScope.launch(Dispatchers.IO + menuJobs) {
            // A fresh Ref.ObjectRef is created for each call.
            fetchListResto(Ref.ObjectRef(), accessToken, body)
        }

    }

    /**
     * Same request shape as getListResto, with the restaurant code added as payload.code. It is
     * launched under menuJobs on the IO dispatcher.
     */
    fun getResto(room: RoomRequest, accessToken: String, codeResto: String) {
        val sessionObject = JSONObject()
        sessionObject.put("userId", room.session?.userId)
        sessionObject.put("timestamp", room.session?.timestamp)

        val payloadObject = JSONObject()
        payloadObject.put("hotelId", hotelId)
        payloadObject.put("code", codeResto)

        val jsonObject = JSONObject()
        jsonObject.put("session", sessionObject)
        jsonObject.put("payload", payloadObject)
        val postBody: String = jsonObject.toString()
        val body = postBody.toRequestBody("application/json".toMediaTypeOrNull())

        GlobalScope.launch(Dispatchers.IO + menuJobs) {
            getRestoTask(accessToken, body)
        }

    }
    /**
     * Shows a "Warning" alert with the given message and a dismiss-only OK button. Builder.show()
     * needs a live activity window.
     */
    fun dialogError(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Same dialog as dialogError, with the title "Success".
     */
    fun dialogSuccess(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    fun goToDetailOrderRestaurant() {
        Intent(this, DetailOrderRestaurantActivity::class.java).also {
            startActivity(it)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Cancels outstanding requests before the activity is torn down, so they stop with this
     * screen.
     */
    override fun onDestroy() {
        menuJobs.cancel()
        super.onDestroy()
    }

    /**
     * Opens the sort sheet for the filter action. Every item, including that one, is still passed
     * on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handle button activities
        if (item.itemId == R.id.actionFilter) {
            showFilter()
        }
        // handle item selection
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows a bottom sheet for choosing name or price and A-Z or Z-A. The highlights start from
     * the current fields. Each tap changes the fields at once, even if the sheet is closed without
     * Submit. Only Submit runs sortAndFilter, so unsubmitted choices still apply at the next sort.
     */
    @SuppressLint("MissingInflatedId", "SetTextI18n", "UseCompatLoadingForDrawables")
    fun showFilter() {
        val bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        val bottomSheetShowHistoryView = LayoutInflater.from(applicationContext)
            .inflate(
                R.layout.layout_bottom_show_filter_resto,
                findViewById<LinearLayout>(R.id.bottomSheetShowFilterEvent)
            )

        val preferencesColor = SessionManager(applicationContext, "mobileConfig")
        val preferenceColor: SharedPreferences = preferencesColor.sharedPreferences()
        val colorPrimary: String? = preferenceColor.getString("colorPrimary", "FF40C4FF")
        Log.e("TAG", "colorPrimary : $colorPrimary")


        // A selected option gets the "#FF039BE5" fill with white text, and an unselected one gets
        // white with black text. The same pattern repeats for price and for both directions.
        if (!filterName) {
            bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llName)
                .setBackgroundColor(Color.WHITE)
            bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtName)
                .setTextColor(Color.BLACK)
        } else {
            val shape = GradientDrawable()
            shape.setColor(Color.parseColor("#FFFFFFFF"))
            if (colorPrimary != "FF40C4FF") {
                shape.setStroke(1, Color.parseColor("#$colorPrimary"))
            } else {
                shape.setStroke(1, Color.parseColor("#FF000000"))
            }
            bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llName)
                .setBackground(shape)
            bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llName)
                .setBackgroundColor(Color.parseColor("#FF039BE5"))
            bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtName)
                .setTextColor(Color.WHITE)
        }

        if (!filterPrice) {
            bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llPrice)
                .setBackgroundColor(Color.WHITE)
            bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtPrice)
                .setTextColor(Color.BLACK)
        } else {
            val shape = GradientDrawable()
            shape.setColor(Color.parseColor("#FFFFFFFF"))
            if (colorPrimary != "FF40C4FF") {
                shape.setStroke(1, Color.parseColor("#$colorPrimary"))
            } else {
                shape.setStroke(1, Color.parseColor("#FF000000"))
            }
            bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llPrice)
                .setBackground(shape)
            bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llPrice)
                .setBackgroundColor(Color.parseColor("#FF039BE5"))
            bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtPrice)
                .setTextColor(Color.WHITE)
        }

        if (!ascending) {
            bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llAscending)
                .setBackgroundColor(Color.WHITE)
            bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtAZ)
                .setTextColor(Color.BLACK)

            val shape = GradientDrawable()
            shape.setColor(Color.parseColor("#FFFFFFFF"))
            if (colorPrimary != "FF40C4FF") {
                shape.setStroke(1, Color.parseColor("#$colorPrimary"))
            } else {
                shape.setStroke(1, Color.parseColor("#FF000000"))
            }
            bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llDescending)
                .setBackground(shape)
            bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llDescending)
                .setBackgroundColor(Color.parseColor("#FF039BE5"))
            bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtZA)
                .setTextColor(Color.WHITE)
        }else{
            bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llDescending)
                .setBackgroundColor(Color.WHITE)
            bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtZA)
                .setTextColor(Color.BLACK)

            val shape = GradientDrawable()
            shape.setColor(Color.parseColor("#FFFFFFFF"))
            if (colorPrimary != "FF40C4FF") {
                shape.setStroke(1, Color.parseColor("#$colorPrimary"))
            } else {
                shape.setStroke(1, Color.parseColor("#FF000000"))
            }
            bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llAscending)
                .setBackground(shape)
            bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llAscending)
                .setBackgroundColor(Color.parseColor("#FF039BE5"))
            bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtAZ)
                .setTextColor(Color.WHITE)
        }


        // Name and price exclude each other. Tapping one sets its flag, clears the other and
        // repaints both.
        bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llName)
            .setOnClickListener {
                filterName = true
                filterPrice = false

                bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llPrice)
                    .setBackgroundColor(Color.WHITE)
                bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtPrice)
                    .setTextColor(Color.BLACK)

                val shape = GradientDrawable()
                shape.setColor(Color.parseColor("#FFFFFFFF"))
                if (colorPrimary != "FF40C4FF") {
                    shape.setStroke(1, Color.parseColor("#$colorPrimary"))
                } else {
                    shape.setStroke(1, Color.parseColor("#FF000000"))
                }
                bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llName)
                    .setBackground(shape)

                bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llName)
                    .setBackgroundColor(Color.parseColor("#FF039BE5"))
                bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtName)
                    .setTextColor(Color.WHITE)
            }

        bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llPrice)
            .setOnClickListener {
                filterName = false
                filterPrice = true

                bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llName)
                    .setBackgroundColor(Color.WHITE)
                bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtName)
                    .setTextColor(Color.BLACK)

                val shape = GradientDrawable()
                shape.setColor(Color.parseColor("#FFFFFFFF"))
                if (colorPrimary != "FF40C4FF") {
                    shape.setStroke(1, Color.parseColor("#$colorPrimary"))
                } else {
                    shape.setStroke(1, Color.parseColor("#FF000000"))
                }
                bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llPrice)
                    .setBackground(shape)
                bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llPrice)
                    .setBackgroundColor(Color.parseColor("#FF039BE5"))
                bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtPrice)
                    .setTextColor(Color.WHITE)
            }

        bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llAscending)
            .setOnClickListener {
                // Each button sets the order it names, so tapping the already-selected one keeps it.
                ascending = true
                if (!ascending) {
                    bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llAscending)
                        .setBackgroundColor(Color.WHITE)
                    bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtAZ)
                        .setTextColor(Color.BLACK)
                    val shape = GradientDrawable()
                    shape.setColor(Color.parseColor("#FFFFFFFF"))
                    if (colorPrimary != "FF40C4FF") {
                        shape.setStroke(1, Color.parseColor("#$colorPrimary"))
                    } else {
                        shape.setStroke(1, Color.parseColor("#FF000000"))
                    }
                    bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llDescending)
                        .setBackground(shape)

                    bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llDescending)
                        .setBackgroundColor(Color.parseColor("#FF039BE5"))
                    bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtZA)
                        .setTextColor(Color.WHITE)
                }else{
                    // Paints A-Z as selected and clears the Z-A highlight.
                    bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llDescending)
                        .setBackgroundColor(Color.WHITE)
                    bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtZA)
                        .setTextColor(Color.BLACK)

                    val shape = GradientDrawable()
                    shape.setColor(Color.parseColor("#FFFFFFFF"))
                    if (colorPrimary != "FF40C4FF") {
                        shape.setStroke(1, Color.parseColor("#$colorPrimary"))
                    } else {
                        shape.setStroke(1, Color.parseColor("#FF000000"))
                    }
                    bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llAscending)
                        .setBackground(shape)
                    bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llAscending)
                        .setBackgroundColor(Color.parseColor("#FF039BE5"))
                    bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtAZ)
                        .setTextColor(Color.WHITE)
                }

            }

        bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llDescending)
            .setOnClickListener {
                // Sets descending before painting, so Z-A is highlighted and A-Z is cleared.
                ascending = false
                if (!ascending) {
                    bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llAscending)
                        .setBackgroundColor(Color.WHITE)
                    bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtAZ)
                        .setTextColor(Color.BLACK)
                    val shape = GradientDrawable()
                    shape.setColor(Color.parseColor("#FFFFFFFF"))
                    if (colorPrimary != "FF40C4FF") {
                        shape.setStroke(1, Color.parseColor("#$colorPrimary"))
                    } else {
                        shape.setStroke(1, Color.parseColor("#FF000000"))
                    }
                    bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llDescending)
                        .setBackground(shape)

                    bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llDescending)
                        .setBackgroundColor(Color.parseColor("#FF039BE5"))
                    bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtZA)
                        .setTextColor(Color.WHITE)
                }else{
                    bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llDescending)
                        .setBackgroundColor(Color.WHITE)
                    bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtZA)
                        .setTextColor(Color.BLACK)

                    val shape = GradientDrawable()
                    shape.setColor(Color.parseColor("#FFFFFFFF"))
                    if (colorPrimary != "FF40C4FF") {
                        shape.setStroke(1, Color.parseColor("#$colorPrimary"))
                    } else {
                        shape.setStroke(1, Color.parseColor("#FF000000"))
                    }
                    bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llAscending)
                        .setBackground(shape)
                    bottomSheetShowHistoryView.findViewById<LinearLayout>(R.id.llAscending)
                        .setBackgroundColor(Color.parseColor("#FF039BE5"))
                    bottomSheetShowHistoryView.findViewById<TextView>(R.id.txtAZ)
                        .setTextColor(Color.WHITE)
                }
            }

        // Applies the current choices to the list and closes the sheet.
        bottomSheetShowHistoryView.findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            sortAndFilter()
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.setContentView(bottomSheetShowHistoryView)
        bottomSheetDialog.show()
    }

    /**
     * Re-sorts the backup by name only, ignoring filterPrice, and then refreshes the adapter.
     * sortBy is stable and places null names first when ascending and last when descending. Used
     * when the search text is cleared.
     */
    fun ReloadsortAndFilter() {
        if (ascending) {
            if (listItemRestoAllBackup.size > 1) {
                listItemRestoAllBackup.sortBy { it.name }
            }
        } else {
            if (listItemRestoAllBackup.size > 1) {
                listItemRestoAllBackup.sortByDescending { it.name }
            }
        }

        Log.e("TAG", "sortAndFilter0 : ")
        Log.e("TAG", "sortAndFilter1 : " + listItemRestoAllBackup.size)
        listItemRestoAdapter.update(listItemRestoAllBackup)
        listItemRestoAdapter.notifyDataSetChanged()
        Log.e("TAG", "sortAndFilter2")

        findViewById<RecyclerView>(R.id.rvResto).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvRestoAll).visibility = View.VISIBLE
    }

    /**
     * Chooses the sort key from the two flags. Name only, or name and price together, sort by
     * name. Price only sorts by price. With neither flag set, no sort runs, but the list is still
     * pushed to the adapter. For example, with ascending false and price only, prices 15000, 30000
     * and 20000 become 30000, 20000 and 15000.
     */
    fun sortAndFilter() {
        if (ascending) {
            if (filterName && !filterPrice) {
                if (listItemRestoAllBackup.size > 1) {
                    listItemRestoAllBackup.sortBy { it.name }
                }
            } else if (filterName && filterPrice) {
                if (listItemRestoAllBackup.size > 1) {
                    listItemRestoAllBackup.sortBy { it.name }
                }
            } else if (filterName || filterPrice) {
                if (!filterName && filterPrice) {
                    if (listItemRestoAllBackup.size > 1) {
                        listItemRestoAllBackup.sortBy { it.price }

                    }
                }
            }
        } else {
            if (filterName && !filterPrice) {
                if (listItemRestoAllBackup.size > 1) {
                    listItemRestoAllBackup.sortByDescending { it.name }
                }
            } else if (filterName && filterPrice) {
                if (listItemRestoAllBackup.size > 1) {
                    listItemRestoAllBackup.sortByDescending { it.name }
                }
            } else if (filterName || filterPrice) {
                if (!filterName && filterPrice) {
                    if (listItemRestoAllBackup.size > 1) {
                        listItemRestoAllBackup.sortByDescending { it.price }
                    }
                }
            }
        }
        Log.e("TAG", "sortAndFilter0 : ")
        Log.e("TAG", "sortAndFilter1 : " + listItemRestoAllBackup.size)
        // The sorted backup replaces what the adapter shows, and the category list is hidden in
        // favor of the item list.
        listItemRestoAdapter.update(listItemRestoAllBackup)
        Log.e("TAG", "sortAndFilter2")

        findViewById<RecyclerView>(R.id.rvResto).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvRestoAll).visibility = View.VISIBLE

        Toast.makeText(this, "Filter is succesfull", Toast.LENGTH_SHORT).show()
    }

    /**
     * The search item's action view must be an android.widget.SearchView, or the cast throws
     * ClassCastException. menu!! assumes the framework passes a menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)
        val searchItem = menu!!.findItem(R.id.actionSearch)
        val searchView = searchItem.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false lets SearchView run its default submit handling. Filtering itself
            // happens on text change.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
            // The list is filtered on every keystroke. An empty query restores the full list by
            // running filterClear("") and then sorting. The query "" matches every name, since
            // contains("") is always true.
            override fun onQueryTextChange(newText: String): Boolean {
                findViewById<RecyclerView>(R.id.rvResto).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvRestoAll).visibility = View.VISIBLE
                // For empty text, filter has already kept every item. filterClear and
                // ReloadsortAndFilter then rebind the list and apply name order.
                filter(newText)
                if(newText.isEmpty()){
                    filterClear("")
                    ReloadsortAndFilter()
                }
                return false
            }
        })
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun filter(text: String) {

        val filteredlist = ArrayList<ItemsResponse>()

        for (item in listItemRestoAll) {
            // checking if the entered string matched with any item of our recycler view.
            if (item.name.toString().lowercase().contains(text.lowercase())) {
                // if the item is matched we are adding it to our filtered list.
                Log.e("TAG", "ADA ")
                filteredlist.add(item)
            }
        }

        // With no match, the adapter gets the count 0 and the always-empty list.
        if (filteredlist.isEmpty()) {
            onReloadDataItem(listItemRestoAllEmpty,0)
            listItemRestoAdapter.filterList(listItemRestoAllEmpty)
            listItemRestoAdapter.notifyDataSetChanged()

        } else {
            onReloadDataItem(filteredlist,filteredlist.size)
            // if item is present we are passing
            // filtered list to our adapter class.
            listItemRestoAdapter.filterList(filteredlist)
            listItemRestoAdapter.notifyDataSetChanged()

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun filterClear(text: String) {

        val filteredlist = ArrayList<ItemsResponse>()

        for (item in listItemRestoAll) {
            // checking if the entered string matched with any item of our recycler view.
            if (item.name.toString().lowercase().contains(text.lowercase())) {
                // if the item is matched we are adding it to our filtered list.
                Log.e("TAG", "ADA ")
                filteredlist.add(item)
            }
        }

            onReloadDataItem(filteredlist,filteredlist.size)
            listItemRestoAdapter.filterList(filteredlist)
            listItemRestoAdapter.notifyDataSetChanged()

    }

    /**
     * Replaces the adapter on rvRestoAll with one over listItemRestoAll and the given count. The
     * same two click callbacks as in onGetDataItemResto are re-attached, so taps keep working
     * after a search. The list is hidden while the adapter is swapped and shown again at the end.
     */
    fun onReloadDataItem(dataList: ArrayList<ItemsResponse>, sizeItem: Int){

        findViewById<RecyclerView>(R.id.rvRestoAll).visibility = View.GONE
        listItemRestoAdapter = ListItemRestoAdapter(listItemRestoAll,sizeItem)
        findViewById<RecyclerView>(R.id.rvRestoAll).adapter = listItemRestoAdapter
        listItemRestoAdapter.setOnItemClickCallback(object : ListItemRestoAdapter.OnItemClickCallback {
            override fun onItemClicked(item_model: ItemsResponse?, index: Int?) {
                // Same copy into "detailItemResto" as in onGetDataItemResto, and it must keep the
                // same key names.
                val preferences : SharedPreferences = getSharedPreferences("detailItemResto", MODE_PRIVATE)
                preferences.edit().apply {
                    clear()
                    putString("imgList", item_model!!.photos?.firstOrNull())
                    putString("itemId", item_model!!.id)
                    putString("itemName", item_model!!.name)
                    putString("itemPrice", item_model!!.price.toString())
                    putString("itemPriceList", item_model!!.priceList.toString())
                    putString("itemQuantity", item_model!!.quantity.toString())
                    putString("itemQuantityList", item_model!!.quantityList.toString())
                    putString("itemModifiers", item_model!!.modifiers.toString())
                    putString("iteServices", item_model!!.service.toString())
                    putString("iteTax", item_model!!.tax.toString())
                    putString("iteDescription", item_model!!.description.toString())
                    putString("itemSection", item_model!!.section.toString())
                    putString("countSpecifications", item_model!!.priceList?.size.toString())
                    apply()
                }
                Intent(this@RestaurantActivity, DetailItemRestoActivity::class.java).also {
                    startActivity(it)
                }
            }
            override fun onButtonClicked(item_model: ItemsResponse?, index: Int?) {
                // As before, a null quantity also passes and opens the detail screen.
                if (item_model?.quantity != 0){
                    Log.e("TAG", "ID ITEM : ${item_model?.id}")
                    val preferences : SharedPreferences = getSharedPreferences("detailItemResto", MODE_PRIVATE)
                    preferences.edit().apply {
                        clear()
                        putString("imgList", item_model!!.photos?.firstOrNull())
                        putString("itemId", item_model!!.id)
                        putString("itemName", item_model!!.name)
                        putString("itemPrice", item_model!!.price.toString())
                        putString("itemPriceList", item_model!!.priceList.toString())
                        putString("itemQuantity", item_model!!.quantity.toString())
                        putString("itemQuantityList", item_model!!.quantityList.toString())
                        putString("itemModifiers", item_model!!.modifiers.toString())
                        putString("iteServices", item_model!!.service.toString())
                        putString("iteTax", item_model!!.tax.toString())
                        putString("iteDescription", item_model!!.description.toString())
                        putString("itemSection", item_model!!.section.toString())
                        putString("countSpecifications", item_model!!.priceList?.size.toString())
                        apply()
                    }
                    Intent(this@RestaurantActivity, DetailItemRestoActivity::class.java).also {
                        startActivity(it)
                    }
                }
            }

        })
        findViewById<RecyclerView>(R.id.rvRestoAll).visibility = View.VISIBLE
    }

}
