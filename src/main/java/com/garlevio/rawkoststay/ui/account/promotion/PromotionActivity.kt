/*
 * Loads a hotel's promotions from the remote API, lists them, and opens a detail screen for the
 * one the user taps. onCreate reads the hotel API key from the "mobileConfig" preferences, sets up
 * the RecyclerView and then calls getDataPromotion. That method posts a JSON session body on the
 * IO dispatcher, then moves to the main thread to check the status code. A good payload goes to
 * onGetDataAccountList, which fills listPromotion, builds the adapter and switches between the
 * list and the empty-state layout. A tap saves the chosen promotion's fields in the
 * "detailPromotion" preferences and starts DetailPromotionActivity with an Intent that carries no
 * extras.
 */
package com.garlevio.rawkoststay.ui.account.promotion

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.room.AccomodationResponse
import com.garlevio.rawkoststay.model.room.PayloadVoucherResponse
import com.garlevio.rawkoststay.ui.adapter.ListPromotionAdapter
import com.garlevio.rawkoststay.util.SessionManager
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
import org.json.JSONObject
import retrofit2.Response

class PromotionActivity: AppCompatActivity() {

    val api = ApiFactory.apiService
    /**
     * This is the list the adapter receives. Each load with data clears it and refills it in
     * place.
     */
    private var listPromotion= ArrayList<PayloadVoucherResponse>()
    var apiKeyHotel: String? = "YOUR_HOTEL_API_KEY"
    private var dialog : AlertDialog? = null
    private var dataPromotion : List<PayloadVoucherResponse>? = null
    /**
     * Assigned in onCreate before getDataPromotion runs. The network callbacks read it, so reading
     * it before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var llNoData : LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getSupportActionBar()!!.hide()
        setContentView(R.layout.activity_promotion)

        llNoData = findViewById(R.id.llNoData)
        val btnBackPromotion = findViewById<ImageView>(R.id.btnBackPromotion)
        btnBackPromotion.setOnClickListener {
            super.onBackPressed()
        }


//Get apikey hotel from session
        apiKeyHotel = SessionManager(applicationContext, "mobileConfig").sharedPreferences().getString(
            "apiKeyHotel", "YOUR_HOTEL_API_KEY")

        findViewById<RecyclerView>(R.id.rvPromotion).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvPromotion).layoutManager = LinearLayoutManager(this)
        // Runs last so that llNoData and the layout manager already exist when the results arrive.
        getDataPromotion()
    }

    fun getDataPromotion(){
        // Nothing reassigns this, so every request sends "-" as the user id.
        var userId="-"

        // An Instant has no calendar fields, so the formatter needs a zone to turn it into date
        // and time text. withZone(UTC) supplies that zone.
        val timeStamp =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
                .format(Instant.now())

        val session = JSONObject()
        session.put("userId", userId)
        session.put("timestamp", timeStamp)
        // Builds the body {"session":{"userId":"-","timestamp":"<UTC time>"}}.
        val jsonObj = JSONObject()
        jsonObj.put("session", session)
        val json = jsonObj.toString()

        val mediaType = "application/json".toMediaTypeOrNull()
        val body = json.toRequestBody(mediaType)

        // Declared outside the timed block so its result is still visible after the block. It
        // stays null if the call times out or throws.
        var response: Response<AccomodationResponse>? = null
        GlobalScope.launch(Dispatchers.IO){
            // The limit is 100000 ms, which is 100 seconds. On timeout the block returns null and
            // the code simply carries on to the main-thread step.
            withTimeoutOrNull(100000L){
                try {
                    // toString() turns a null key into the text "null" rather than failing.
                    response = api.loadPromotion(apiKeyHotel.toString(), body)
                }catch (e: Exception){
                    Log.d(ContentValues.TAG, "catch getDataPromotion: ${e.message}")
                }
            }
            withContext(Dispatchers.Main){
                // Any null link in this chain makes the whole value null, and toString() then
                // gives "null", which never equals "000".
                val resultApi = response?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : "+resultApi)
                // Only status code "000" fills the list. Any other code, or no response at all
                // (which turns into the string "null"), shows llNoData.
                if (resultApi == "000"){
                    withContext(Dispatchers.Main){
                        // If the code is "000" but the payload is null, nothing changes on screen:
                        // neither the list nor llNoData is shown.
                        response?.body()?.payload?.let { onGetDataAccountList(it) }
                    }
                }else{
                    withContext(Dispatchers.Main){
                        llNoData.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    fun onGetDataAccountList(data: List<PayloadVoucherResponse>){
        // An empty payload shows llNoData but leaves any earlier adapter attached.
        if (data.isEmpty()){
            llNoData.visibility = View.VISIBLE
        }else{
            dataPromotion = data as List<PayloadVoucherResponse>?
            listPromotion.clear()
            dataPromotion?.let { listPromotion.addAll(it) }
            // A new adapter is built on each load, so the click callback is registered again every
            // time.
            val adapter = ListPromotionAdapter(listPromotion)
            findViewById<RecyclerView>(R.id.rvPromotion).adapter = adapter
            adapter.setOnItemClickCallback(object : ListPromotionAdapter.OnItemClickCallback{
                override fun onItemClicked(data: PayloadVoucherResponse) {
                    if (data != null){
                        val adapterList = getSharedPreferences("detailPromotion", MODE_PRIVATE).edit()
                        with (adapterList){
                            putString("idPromotion", data.id)
                            putString("judulPromotion", data.judulPromo)
                            putString("gambarPromotion", data.gbrPromo)
                            putString("tglMulaiPromo", data.tglMulaiPromo)
                            putString("tglAkhirPromo", data.tglAkhirPromo)
                            putString("deskripsiPromo", data.deskripsiPromo)
                            // commit() writes synchronously, so the fields are stored before
                            // goToDetail starts the next screen.
                            commit()
                        }
                        goToDetail()
                    }
                }
            })
            llNoData.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvPromotion).visibility = View.VISIBLE
        }

    }

    fun goToDetail(){
        val goDetail = Intent(this, DetailPromotionActivity::class.java)
        startActivity(goDetail)
    }

    /**
     * Builds and shows a new dialog on each call, and OK only dismisses it. dialogError below
     * works the same way apart from its title.
     */
    fun dialogSuccess(msg:String){
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, which ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    fun dialogError(msg:String){
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, which ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }
}
