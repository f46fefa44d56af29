/*
 * Shows a hotel's list of facilities fetched from the API, lets the user sort it by name in a
 * bottom sheet, and opens a detail screen for a tapped item. onCreate calls init, which reads the
 * hotel id, name and API key from shared preferences and then starts getListFacilities. That
 * coroutine sends the request off the main thread and hands a non-empty payload to
 * onGetDataFacilities, which builds the adapter and its click handler. showFilter records the
 * chosen order in ascending, and its submit button calls filter, which sorts
 * listFacilitiesDataBackup and pushes it to the adapter. The coroutine scope is cancelled in
 * onDestroy.
 */
package com.garlevio.rawkoststay.ui.trips.service.facilities

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.service.OnGoingOthersResponse
import com.garlevio.rawkoststay.model.service.OtherFacilitiesResponse
import com.garlevio.rawkoststay.ui.adapter.ListFacilitiesOthersAdapter
import com.garlevio.rawkoststay.util.SessionManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.Response

class FacilitiesActivity : AppCompatActivity() {

    /**
     * Holds the last non-empty payload passed to onGetDataFacilities; it stays null until one
     * arrives.
     */
    private var dataFacilities : MutableList<OnGoingOthersResponse>? = null
    private lateinit var llFacilities: LinearLayout
    /**
     * Made visible for a non-"000" status, a failed or timed-out request, and an empty payload.
     */
    internal lateinit var llNoData: LinearLayout
    private lateinit var btnFilter: ImageView

    internal val api = ApiFactory.apiService

    /**
     * MainScope runs on the main thread by default; getListFacilities moves to IO for the request
     * and back to Main for view changes.
     */
    private val scope = MainScope()

    private lateinit var listFacilitiesOthersAdapter: ListFacilitiesOthersAdapter
    /**
     * Backing list given to the adapter; it is cleared and refilled on each non-empty payload.
     */
    private val listFacilities = ArrayList<OnGoingOthersResponse>()
    /**
     * Filled alongside listFacilities; filter sorts this list in place and hands it to the
     * adapter, so listFacilities keeps the order in which the server sent the items.
     */
    private val listFacilitiesDataBackup = ArrayList<OnGoingOthersResponse>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back arrow is a view in the layout (btnBack, wired in init) rather than the action
        // bar.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_facilities)
        init()
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops a pending fetch from resuming on Main and
        // updating views of a finished activity.
        scope.cancel()
        super.onDestroy()
    }

    fun init(){
        llFacilities = findViewById(R.id.llFacilities)
        llNoData = findViewById(R.id.llNoData)
        btnFilter = findViewById(R.id.btnFilter)
        val btnBack = findViewById<ImageView>(R.id.btnBack)
        btnBack.setOnClickListener {
            super.onBackPressed()
        }

        btnFilter.setOnClickListener {
            showFilter()
        }

        // Missing keys read as "-". When the hotel key is "-", the key stored under "mobileConfig"
        // is used, and if that is absent too, the fixed default string.
        val service = getSharedPreferences("detailHotelService", Context.MODE_PRIVATE)
        hotelId = service.getString("hotelId", "-")
        hotelName = service.getString("hotelName", "-")
        apiKeyHotel = service.getString("apiKeyHotel", "-")
        if(apiKeyHotel == "-"){
            val sessionManager = SessionManager(applicationContext, "mobileConfig")
            val result = sessionManager.sharedPreferences()
            val defKeyHotel = "YOUR_API_KEY_HOTEL"
            apiKeyHotel = result.getString("apiKeyHotel", defKeyHotel).toString()
        }

        val rvFacilities = findViewById<RecyclerView>(R.id.rvFacilities)
        rvFacilities.setHasFixedSize(true)
        rvFacilities.layoutManager = LinearLayoutManager(this)

        // Runs last, so apiKeyHotel already holds its final value when the request is built.
        getListFacilities()
    }

    /**
     * Order picked in the sheet and read by filter; it starts true and keeps its value across
     * openings of the sheet while the activity lives.
     */
    var ascending = true
    fun showFilter() {

        val dilog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        val dialogView = LayoutInflater.from(applicationContext).inflate(
            R.layout.layout_bottom_show_filter_event,
            findViewById<LinearLayout>(R.id.bottomSheetShowFilterEvent)
        )

        val sessionManager = SessionManager(applicationContext, "mobileConfig")
        val result = sessionManager.sharedPreferences()
        // Stored as hex digits without "#", which is added before parseColor, so "FF6200EE"
        // becomes "#FF6200EE". A value equal to the default gets a black stroke instead.
        // parseColor throws IllegalArgumentException for a string it cannot parse.
        val colorPrimary: String? = result.getString("colorPrimary", "FF40C4FF")
        Log.e("TAG", "colorPrimary : $colorPrimary")

        // Draws the state at opening: with ascending true the A-Z row gets the blue fill and white
        // text and the Z-A row white with black text; with false the two rows swap.
        if (!ascending){

            dialogView.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(Color.WHITE)
            dialogView.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.BLACK)
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(Color.parseColor("#FFFFFFFF"))
            if (colorPrimary != "FF40C4FF")
                gradientDrawable.setStroke(1, Color.parseColor("#$colorPrimary"))
            else
                gradientDrawable.setStroke(1, Color.parseColor("#FF000000"))
            dialogView.findViewById<LinearLayout>(R.id.llDescending).background = gradientDrawable

            dialogView.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(Color.parseColor("#FF039BE5"))
            dialogView.findViewById<TextView>(R.id.txtZA).setTextColor(Color.WHITE)

        }else{

            dialogView.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(Color.WHITE)
            dialogView.findViewById<TextView>(R.id.txtZA).setTextColor(Color.BLACK)
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(Color.parseColor("#FFFFFFFF"))
            if (colorPrimary != "FF40C4FF")
                gradientDrawable.setStroke(1, Color.parseColor("#$colorPrimary"))
            else
                gradientDrawable.setStroke(1, Color.parseColor("#FF000000"))
            dialogView.findViewById<LinearLayout>(R.id.llAscending).background = gradientDrawable

            dialogView.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(Color.parseColor("#FF039BE5"))
            dialogView.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.WHITE)

        }

        // Each option sets the flag to its own order, and each branch redraws both options,
        // so the highlighted option always matches the current value of ascending.
        dialogView.findViewById<LinearLayout>(R.id.llAscending).setOnClickListener {
            ascending = true

            if (!ascending){

                dialogView.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(Color.WHITE)
                dialogView.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.BLACK)
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setColor(Color.parseColor("#FFFFFFFF"))
                if (colorPrimary != "FF40C4FF")
                    gradientDrawable.setStroke(1, Color.parseColor("#$colorPrimary"))
                else
                    gradientDrawable.setStroke(1, Color.parseColor("#FF000000"))
                dialogView.findViewById<LinearLayout>(R.id.llDescending).background = gradientDrawable

                dialogView.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(Color.parseColor("#FF039BE5"))
                dialogView.findViewById<TextView>(R.id.txtZA).setTextColor(Color.WHITE)

            }else{

                dialogView.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(Color.WHITE)
                dialogView.findViewById<TextView>(R.id.txtZA).setTextColor(Color.BLACK)
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setColor(Color.parseColor("#FFFFFFFF"))
                if (colorPrimary != "FF40C4FF")
                    gradientDrawable.setStroke(1, Color.parseColor("#$colorPrimary"))
                else
                    gradientDrawable.setStroke(1, Color.parseColor("#FF000000"))
                dialogView.findViewById<LinearLayout>(R.id.llAscending).background = gradientDrawable

                dialogView.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(Color.parseColor("#FF039BE5"))
                dialogView.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.WHITE)

            }
        }

        dialogView.findViewById<LinearLayout>(R.id.llDescending).setOnClickListener {
            ascending = false

            if (!ascending){

                dialogView.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(Color.WHITE)
                dialogView.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.BLACK)
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setColor(Color.parseColor("#FFFFFFFF"))
                if (colorPrimary != "FF40C4FF")
                    gradientDrawable.setStroke(1, Color.parseColor("#$colorPrimary"))
                else
                    gradientDrawable.setStroke(1, Color.parseColor("#FF000000"))
                dialogView.findViewById<LinearLayout>(R.id.llDescending).background = gradientDrawable

                dialogView.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(Color.parseColor("#FF039BE5"))
                dialogView.findViewById<TextView>(R.id.txtZA).setTextColor(Color.WHITE)

            }else{

                dialogView.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(Color.WHITE)
                dialogView.findViewById<TextView>(R.id.txtZA).setTextColor(Color.BLACK)
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setColor(Color.parseColor("#FFFFFFFF"))
                if (colorPrimary != "FF40C4FF")
                    gradientDrawable.setStroke(1, Color.parseColor("#$colorPrimary"))
                else
                    gradientDrawable.setStroke(1, Color.parseColor("#FF000000"))
                dialogView.findViewById<LinearLayout>(R.id.llAscending).background = gradientDrawable

                dialogView.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(Color.parseColor("#FF039BE5"))
                dialogView.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.WHITE)

            }
        }

        // The order is applied only here: tapping an option changes ascending and the highlight
        // but leaves the list untouched until submit.
        dialogView.findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            filter()
            dilog.dismiss()
        }

        dilog.setContentView(dialogView)
        dilog.show()
    }

    fun filter(){
        // The backup is filled only in the non-empty branch of onGetDataFacilities, which also
        // assigns the lateinit adapter, so this check also keeps update from reaching an adapter
        // that was never created.
        if(listFacilitiesDataBackup.isEmpty()){
            Toast.makeText(this, "There's no data facilities right now", Toast.LENGTH_SHORT).show()
        }else {
            if (ascending) {
                // A single item needs no sorting. sortBy is stable, so facilities with the same
                // nama keep their relative order; nulls in nama sort first in ascending order.
                if (listFacilitiesDataBackup.size > 1) {
                    listFacilitiesDataBackup.sortBy {
                        it.nama
                    }
                }
            } else {
                if (listFacilitiesDataBackup.size > 1) {
                    listFacilitiesDataBackup.sortByDescending {
                        it.nama
                    }
                }
            }

            listFacilitiesOthersAdapter.update(listFacilitiesDataBackup)
            Toast.makeText(this, "Filter is succesfull", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Set by init from the "detailHotelService" preferences, or "-" when a key is absent.
     */
    var hotelId: String? = ""
    var apiKeyHotel: String? = ""
    var hotelName: String? = ""

    /**
     * Runs the request on IO, then shows either the list or the no-data view on Main.
     */
    fun getListFacilities(){
        scope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main){
            }

            var response: Response<OtherFacilitiesResponse>? = null
            // 100000 ms is 100 seconds. On timeout the block yields null and response stays null.
            // An exception from the call is logged and leaves response null as well.
            withTimeoutOrNull(100000){
                try {
                    response = api.loadListFacilities(apiKeyHotel.toString())
                }catch (e: Exception){
                    Log.d(ContentValues.TAG, "catch getListFacilities: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                // A null anywhere in the chain turns into the string "null" through toString, so a
                // failed call takes the else branch. For example, a network error leaves response
                // null, the status reads "null", that is not "000", and llNoData is shown. Only
                // "000" counts as success.
                val statusCode = response?.body()?.status?.statusCode.toString()

                Log.e("TAG", "Status Code : $statusCode")
                if (statusCode == "000") {
                    withContext(Dispatchers.Main) {
                        // A success body whose payload is null is skipped, and the views stay as
                        // they were.
                        response?.body()?.payload?.let { onGetDataFacilities(it) }
                    }
                }else{
                    withContext(Dispatchers.Main) {
                        llNoData.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    fun onGetDataFacilities(data: MutableList<OnGoingOthersResponse>) {
        // An empty payload hides the list container and shows the no-data view; the lists and the
        // adapter are left untouched.
        if (data.isEmpty()){
            llFacilities.visibility = View.GONE
            llNoData.visibility = View.VISIBLE
        }else{
            Log.e("TAG", "DATA MY REQUEST : ${data.size}")
            dataFacilities = data

            // listFacilities is cleared before it is filled, while the backup only has items added
            // to it.
            listFacilities.clear()
            dataFacilities?.let { listFacilities.addAll(it) }
            dataFacilities?.let { listFacilitiesDataBackup.addAll(it) }

            // A new adapter is built on each call and replaces any earlier one on rvFacilities;
            // filter later calls update on this field.
            listFacilitiesOthersAdapter = ListFacilitiesOthersAdapter(listFacilities)
            val rv = findViewById<RecyclerView>(R.id.rvFacilities)
            rv.adapter = listFacilitiesOthersAdapter

            listFacilitiesOthersAdapter.setOnItemClickCallback(object: ListFacilitiesOthersAdapter.OnItemClickCallback{
                override fun onItemClicked(dataList: OnGoingOthersResponse?) {
                    if(dataList != null){
                        val data = dataList
                        // commit writes synchronously, so the id is stored before
                        // goToDetailFacilities runs. The id is stored as a string through
                        // toString.
                        val fasilitas = this@FacilitiesActivity.getSharedPreferences("facilitiesOthers", Context.MODE_PRIVATE)
                        val editor = fasilitas.edit()
                        editor.putString("id",data.id.toString())
                        editor.commit()

                        goToDetailFacilities()
                    }
                }

            })

            llFacilities.visibility = View.VISIBLE
            llNoData.visibility = View.GONE
        }

    }

    fun goToDetailFacilities() {
        // The Intent carries no extras; the chosen item's id was written to the "facilitiesOthers"
        // preferences just before this call.
        val facilities = Intent(this, DetailFacilitiesActivity::class.java)
        startActivity(facilities)
    }

    /**
     * Builds a modal alert titled "Success" with the given message and an OK button that closes
     * it.
     */
    fun dialogSuccess(msg:String){
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Success")
        dialog.setIcon(R.mipmap.ic_dip)
        dialog.setPositiveButton("OK") { dialog, id ->
            dialog.dismiss()
        }
        dialog.setMessage(msg)
        dialog.show()
    }

    /**
     * Same dialog as dialogSuccess, titled "Warning" instead.
     */
    fun dialogError(msg:String){
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Warning")
        dialog.setIcon(R.mipmap.ic_dip)
        dialog.setPositiveButton("OK") { dialog, id ->
            dialog.dismiss()
        }
        dialog.setMessage(msg)
        dialog.show()
    }
}
