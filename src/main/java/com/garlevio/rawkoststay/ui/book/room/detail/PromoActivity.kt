/*
 * Lets the user pick a voucher for a room booking and keeps the choice in shared preferences. On
 * start, init restores any voucher already saved under voucherDetail, builds a session from the
 * logged-in userId and a UTC timestamp, and calls getVoucher, which posts hotel and stay data and
 * fills the list through onGetDataVoucher. Tapping a list item picks a price base from the room
 * preferences and calls checkVoucher, whose result switches the success or failure panel and
 * remembers the voucher's discount type and combine flag. The voucher button saves the shown code
 * to voucherDetail and leaves the screen.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.login.PasswordResponse
import com.garlevio.rawkoststay.model.room.PayloadVoucherResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.VoucherResponse
import com.garlevio.rawkoststay.ui.adapter.ListVoucherAdapter
import com.garlevio.rawkoststay.util.SessionManager

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Response

class PromoActivity : AppCompatActivity() {

    val api: ApiService = ApiFactory.apiService
    /**
     * Holds the last non-empty payload passed to onGetDataVoucher; its items are copied into
     * listVoucher.
     */
    private var dataVoucher: MutableList<PayloadVoucherResponse>? = null
    /**
     * Backing list handed to the adapter; it is cleared before each refill so repeated loads do
     * not stack duplicates.
     */
    private val listVoucher = arrayListOf<PayloadVoucherResponse>()
    lateinit var llFailed:LinearLayout
    lateinit var llSuccess:LinearLayout
    lateinit var txtSuccess:TextView
    lateinit var txtFailed:TextView
    lateinit var txtVoucherCode:TextView
    lateinit var btnVoucher:RelativeLayout
    private lateinit var llNoData : LinearLayout
    /**
     * Both stay empty until checkVoucher gets a "000" result, and btnVoucher only writes them to
     * voucherDetail when they are non-empty.
     */
    var discountTypeVoucher = ""
    var canBeCombineVoucher = ""
    /**
     * Set in init from the room preferences before getVoucher runs, and read by both request
     * builders, so init must assign it before any request is built.
     */
    var hotelId = ""
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; children start on
     * the main dispatcher unless told otherwise.
     */
    private val activityScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_promo)

        init()

    }

    override fun onDestroy() {
        // Cancelling here stops pending voucher requests so their result blocks never touch views
        // of a destroyed activity.
        activityScope.cancel()
        super.onDestroy()
    }

    /**
     * Binds views, wires the buttons, restores any saved voucher, then builds the session and
     * payload for the first getVoucher call.
     */
    fun init(){
        val btnBack:ImageView = findViewById(R.id.btnBack)
        txtVoucherCode = findViewById(R.id.txtVoucherCode)
        btnVoucher = findViewById(R.id.btnVoucher)
        llFailed = findViewById(R.id.llFailed)
        llSuccess = findViewById(R.id.llSuccess)
        txtSuccess = findViewById(R.id.txtSuccess)
        txtFailed = findViewById(R.id.txtFailed)
        llNoData = findViewById(R.id.llNoData)

        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvVoucher).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvVoucher).layoutManager = manager

        btnBack.setOnClickListener{
            // Leaves the screen without saving anything; only btnVoucher writes to voucherDetail.
            super.onBackPressed()
        }

        //getting data from sharedpreff

        val sharedPreff = SessionManager(applicationContext, "voucherDetail").sharedPreferences()
        val discCode = sharedPreff.getString("discCode","-")
        val discDesc = sharedPreff.getString("discDesc","-")
        // "-" is the default when no code was saved, so the success panel only appears for a
        // voucher chosen earlier.
        if (discCode != "-"){
            txtVoucherCode.text = discCode
            txtSuccess.text = discDesc
            llSuccess.visibility = View.VISIBLE
        }

        btnVoucher.setOnClickListener {
            // A "001" check clears txtVoucherCode, so after a rejected voucher this branch shows
            // the warning instead of saving.
            if (txtVoucherCode.text.toString().isEmpty()){
                dialogError("Voucher code is empty")
            }else{
                val sharePref = SessionManager(applicationContext, "voucherDetail").sharedPreferences()
                val editor = sharePref.edit()
                editor.putString("discCode", txtVoucherCode.text.toString())
                editor.putString("discDesc", txtSuccess.text.toString())
                if (discountTypeVoucher.isNotEmpty()) editor.putString("discountType",discountTypeVoucher)
                if (canBeCombineVoucher.isNotEmpty()) editor.putString("canBeCombineVoucher",canBeCombineVoucher)
                // commit writes synchronously, so the values are stored before the activity
                // finishes on the next line.
                editor.commit()
                super.onBackPressed()
            }
        }

        //########## USER ID FROM LOGIN SESSION ####################
        val session = SessionManager(applicationContext, "userLogin")
        val sharedPreferences = session.sharedPreferences()
        val userId = sharedPreferences.getString("userId", "-")
        //########## TIME NOW WITH FORMAT####################
        val pattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC)
        // Formats the current instant in UTC as "yyyy-MM-dd HH:mm:ss", the same pattern used again
        // when a list item is tapped.
        val timeStamp = pattern.format(Instant.now())
        //###################################################
        val session_ = SessionResponse()
        session_.userId = userId
        session_.timestamp = timeStamp

        //################ DARI SHAREDPREFF ROOM #####################
        val roomSession = SessionManager(applicationContext, "room").sharedPreferences()
        hotelId = roomSession.getString("hotelId", " ").toString()
        var discountTypeCheck = roomSession.getString("discType","-")
        // This runs after the voucherDetail restore, so for that discount type it replaces the
        // restored code text while txtSuccess keeps the stored description.
        if (discountTypeCheck == "General Discount"){
            txtVoucherCode.text = roomSession.getString("discCodeAwal","-")
        }
        val payloadx = PayloadResponse()
        // getVoucher copies discSebelumnya into the request as "-".
        payloadx.discSebelumnya = "-"

        //############### COMPLETE DATA FOR GET PROMO DATA
        val param = RoomRequest()
        param.session = session_
        param.payload = payloadx

        this.getVoucher(param)
    }


    /**
     * Posts the chosen voucher with room and price data and shows the server's verdict. Only
     * room.session is read from the request; the payload fields come from the parameters and
     * hotelId.
     */
    fun checkVoucher(
        room: RoomRequest,
        roomId: String,
        totalPriceSoc: String,
        discCode: String,
        discountType: String,
        canBeCombine: String
    ){
        val session = SessionManager(applicationContext, "mobileConfig")
        val sharedPreference = session.sharedPreferences()
        val apiKey = sharedPreference.getString("apiKeyHotel","YOUR_HOTEL_API_KEY")

        //############### PARENT SESSION ###############
        val sessionObject = JSONObject()
        // org.json's put removes the key when the value is null, so a missing session leaves
        // userId and timestamp out of the body.
        sessionObject.put("userId",room.session?.userId)
        sessionObject.put("timestamp",room.session?.timestamp)


        //################### PARENT PAYLOAD ###############
        val payloadObject = JSONObject()
        payloadObject.put("hotelId",this.hotelId)
        payloadObject.put("roomId",roomId)
        payloadObject.put("totalPriceSoc",totalPriceSoc)
        payloadObject.put("discCode",discCode)


        //#######################FULL DATA###################
        val jsonObject = JSONObject()
        jsonObject.put("session", sessionObject)
        jsonObject.put("payload", payloadObject)

        //################ ADDING DATA TO BODY ####################
        val jsonParams = jsonObject.toString()
        val body = jsonParams.toRequestBody("application/json".toMediaTypeOrNull())

        var response: Response<PasswordResponse>? = null
        // A null apiKey skips the call entirely, leaving response null.
        activityScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
            }

            // Waits up to 100000 ms; on timeout or a caught exception response stays null.
            withTimeoutOrNull(100000L){
                try {
                    response = apiKey?.let { api.checkVoucher(it,body) }
                } catch (e: Exception) {
                    Log.d("ContentValues", "catch checkVoucher: ${e.message}")
                }

            }
            withContext(Dispatchers.Main) {
                // toString turns a null anywhere in the chain into the text "null", so a timeout,
                // an exception or a response without a body falls to the else branch and shows the
                // error dialog.
                val statusCode = response?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : "+statusCode)
                when (statusCode) {
                    "000" -> {
                        withContext(Dispatchers.Main){

                            //############ PUT TO TEXT VIEW ##################
                            llFailed.visibility = View.GONE
                            llSuccess.visibility = View.VISIBLE
                            txtSuccess.text = response?.body()?.status?.statusDesc.toString()
                            txtVoucherCode.text = discCode
                            // The button turns light blue for an accepted code and gray for a
                            // rejected one.
                            btnVoucher.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.light_blue_A200))


                            // These are set only after a "000" check. Until then btnVoucher keeps
                            // the values already stored in voucherDetail.
                            discountTypeVoucher = discountType
                            canBeCombineVoucher = canBeCombine

                        }
                    }
                    "001" -> {
                        llFailed.visibility = View.VISIBLE
                        llSuccess.visibility = View.GONE
                        txtFailed.text = response?.body()?.status?.statusDesc.toString()
                        // Clearing the code here makes a later btnVoucher tap show "Voucher code
                        // is empty" instead of saving the rejected code.
                        txtVoucherCode.text = ""
                        btnVoucher.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.gray))

                    }
                    else -> {
                        withContext(Dispatchers.Main) {
                            dialogError("Failed to get checkVoucher List. Please try again")

                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the vouchers for hotelId and the stay stored in the room preferences, then passes the
     * payload to onGetDataVoucher on the main thread.
     */
    fun getVoucher(room: RoomRequest){
        //#########GET TOKEN FROM SHAREDPREFERENCE MOBILE CONFIG ##############
        val session = SessionManager(applicationContext, "mobileConfig")
        val sharedPreference = session.sharedPreferences()
        val apiKey = sharedPreference.getString("apiKeyHotel","YOUR_HOTEL_API_KEY")

        //############### PARENT SESSION ###############
        val sessionObject = JSONObject()
        sessionObject.put("userId",room.session?.userId)
        sessionObject.put("timestamp",room.session?.timestamp)
        //########## DARI SHAREDPREFF ROOM (TOTAL MALAM DAN START DATE END DATE)

        val roomSession = SessionManager(applicationContext, "room")
        val roomSharedPreferences = roomSession.sharedPreferences()
        // Defaults are "0" nights and a single space for each date when the room preferences lack
        // them.
        val totalMalam = roomSharedPreferences.getString("totalMalam","0")
        val startDate = roomSharedPreferences.getString("startDate"," ")
        val endDate = roomSharedPreferences.getString("endDate"," ")

        //################### PARENT PAYLOAD ###############
        val payloadObject = JSONObject()
        payloadObject.put("hotelId",hotelId)
        // Only the payload's discSebelumnya is taken from the request; the other payload fields
        // come from preferences and hotelId.
        payloadObject.put("discSebelumnya",room.payload?.discSebelumnya)
        payloadObject.put("totalMalam",totalMalam)
        payloadObject.put("startDate",startDate)
        payloadObject.put("endDate",endDate)



        //#######################FULL DATA###################
        val jsonObject = JSONObject()
        jsonObject.put("session", sessionObject)
        jsonObject.put("payload", payloadObject)

        //################ ADDING DATA TO BODY ####################
        val jsonParams = jsonObject.toString()
        val body = jsonParams.toRequestBody("application/json".toMediaTypeOrNull())

        var response: Response<VoucherResponse>? = null
        activityScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
            }

            withTimeoutOrNull(100000L){
                try {
                    response = apiKey?.let { api.loadVoucher(it,body) }
                } catch (e: Exception) {
                    // The exception is only logged; the null response then leads to the error
                    // dialog below.
                    Log.d("ContentValues", "catch getNotificationList: ${e.message}")
                }

            }
            withContext(Dispatchers.Main) {
                val statusCode = response?.body()?.status?.statusCode.toString()
                when (statusCode) {
                    "000" -> {
                        withContext(Dispatchers.Main){
                            // A "000" status with a null payload changes nothing on screen.
                            response?.body()?.payload?.let { onGetDataVoucher(it) }
                        }
                    }
                    "001" -> {
                    }
                    else -> {
                        withContext(Dispatchers.Main) {
                            dialogError("Failed to get notification List. Please try again")

                        }
                    }
                }
            }
        }

    }

    /**
     * An empty list only shows llNoData and keeps any adapter already set; a non-empty list gets a
     * fresh adapter and click callback, then hides llNoData.
     */
    fun onGetDataVoucher(data: MutableList<PayloadVoucherResponse>) {

        if (data.isEmpty()){
            llNoData.visibility = View.VISIBLE
        }
        else{
            dataVoucher = data
            listVoucher.clear()
            dataVoucher?.let { listVoucher.addAll(it) }


            val ListAdapter = ListVoucherAdapter(listVoucher)
            findViewById<RecyclerView>(R.id.rvVoucher).adapter = ListAdapter

            ListAdapter.setOnItemClickCallback(object : ListVoucherAdapter.OnItemClickCallback {
                // Builds a new session with a fresh timestamp for each tap, chooses the price
                // base, and sends the item's code, type and combine flag to checkVoucher.
                override fun onItemClicked(dataList: PayloadVoucherResponse?) {

                    if (dataList != null) {
                        val session = SessionManager(applicationContext, "userLogin")
                        val sharedPreferences = session.sharedPreferences()
                        val userId = sharedPreferences.getString("userId", "-")

                        val pattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                            .withZone(ZoneOffset.UTC)
                        val timeStamp = pattern.format(Instant.now())

                        val sessionx = SessionResponse()
                        sessionx.userId = userId
                        sessionx.timestamp = timeStamp

                        val paramX = RoomRequest()
                        // No payload is set because checkVoucher reads only the session from this
                        // request.
                        paramX.session = sessionx

                        val totalPriceSoc: String
                        val sharedPrefRoom = SessionManager(applicationContext, "room").sharedPreferences()
                        val canBeCombineMXAPI = sharedPrefRoom.getString("canBeCombine","-")
                        val discountTypeMXAPI = sharedPrefRoom.getString("discountTypeAwal","-")
                        // toString makes a null discountType the text "null", which is then
                        // compared and sent as is.
                        val discountTypeVOUCHER = dataList.discountType.toString()

                        if (canBeCombineMXAPI == "-"){

                            Log.e("TAG", "KOSONG Combine")
                            // totalPriceSoc is used when the item's canBeCombine differs from
                            // discountTypeAwal and the stored canBeCombine differs from the item's
                            // discountType; otherwise totalSocAfterDisc is used. For example, if
                            // the item's canBeCombine equals discountTypeAwal, the after-discount
                            // total is sent.
                            if(dataList.canBeCombine.toString() != discountTypeMXAPI && canBeCombineMXAPI != discountTypeVOUCHER){
                                totalPriceSoc = sharedPrefRoom.getString("totalPriceSoc","0").toString()

                            }else{
                                totalPriceSoc = sharedPrefRoom.getString("totalSocAfterDisc","0").toString()

                            }
                        }else{
                            // The else branch applies this same test to choose between
                            // totalPriceSoc and totalSocAfterDisc.
                            if(dataList.canBeCombine.toString() != discountTypeMXAPI && canBeCombineMXAPI != discountTypeVOUCHER){
                                totalPriceSoc = sharedPrefRoom.getString("totalPriceSoc","0").toString()

                            }else{
                                totalPriceSoc = sharedPrefRoom.getString("totalSocAfterDisc","0").toString()

                            }
                        }


                        // A missing roomId is sent as a single space.
                        val roomId = sharedPrefRoom.getString("roomId", " ")
                        checkVoucher(paramX, roomId.toString(), totalPriceSoc, dataList.discountCode.toString(), dataList.discountType.toString(), dataList.canBeCombine.toString())
                    }
                }
            })

            llNoData.visibility = View.GONE
        }
    }

    /**
     * Shows a modal titled "Success" whose OK button only dismisses it.
     */
    fun dialogSuccess(msg : String){
        val builder = AlertDialog.Builder(this)
        with(builder)
        {
            setTitle("Success")
            setIcon(R.mipmap.ic_dip)
            setPositiveButton("OK"){dialog, which ->
                dialog.dismiss()
            }
            setMessage(msg)
            show()
        }
    }

    /**
     * Modal used for an empty voucher code and for failed or timed-out requests; OK only dismisses
     * it.
     */
    fun dialogError(msg : String){
        val builder = AlertDialog.Builder(this)
        with(builder)
        {
            setTitle("Warning")
            setIcon(R.mipmap.ic_dip)
            setPositiveButton("OK"){dialog, which ->
                dialog.dismiss()
            }
            setMessage(msg)
            show()
        }
    }

}
