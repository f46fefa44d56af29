/*
 * Shows area recommendations for the hotel whose id, name and API key are read from shared
 * preferences. init() binds the views, reads those values, sets up four RecyclerViews and starts
 * one background request. When the request finishes, the status code and payload decide whether
 * trending, most-visited and general lists appear, or a single general list, or the no-data panel.
 * A bottom sheet sets the filterName, filterDistance and ascending flags. Its submit button calls
 * filter(), which sorts listAreaDataBackup and hands it to listAreaAdapter, so init() must have
 * run before either is used.
 */
package com.garlevio.rawkoststay.ui.trips.service.recommendationarea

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
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.service.AreaResponse
import com.garlevio.rawkoststay.model.service.OtherRecommendationAreaResponse
import com.garlevio.rawkoststay.ui.adapter.ListAreaAdapter
import com.garlevio.rawkoststay.ui.adapter.ListAreaTrendingAdapter
import com.garlevio.rawkoststay.util.SessionManager
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import retrofit2.Response

/**
 * Each onGetData method replaces the contents of its list fields and its adapter, and updates the
 * visibility of the sections.
 */
class RecommendationAreaActivity : AppCompatActivity() {

    private lateinit var rvGeneralRecommendation : RecyclerView
    private lateinit var rvGeneralRecommendationAll : RecyclerView
    private lateinit var llTrending : LinearLayout
    private lateinit var clMostVisited : ConstraintLayout
    private lateinit var clMostVisited2 : ConstraintLayout
    private lateinit var rlMostVisited : RelativeLayout
    private lateinit var rlTrending : RelativeLayout
    private lateinit var llNoData : LinearLayout
    private lateinit var btnFilter : ImageView

    /**
     * Set to true by filter(text) when a search matches nothing. Nothing shown here sets it back
     * to false.
     */
    var clearSearch = false
    /**
     * Sort flags for the filter sheet. They live on the activity, so reopening the sheet shows the
     * choices last made, whether or not they were submitted.
     */
    var filterName = false
    var ascending = true
    var filterDistance = true

    /**
     * Filled from the "detailHotelService" preferences. The value "-" means the key was not
     * stored.
     */
    var hotelId: String? = ""
    var apiKeyHotel: String? = ""
    var hotelName: String? = ""

    private val api = ApiFactory.apiService

    /**
     * Handle of the running recommendation request, kept so onDestroy can cancel it.
     */
    private var requestJob: Job? = null

    /**
     * listArea is the list the general adapter was built on and the one that search scans.
     * listAreaDataBackup is the list that filter() sorts and pushes to the adapter.
     */
    private var listArea = ArrayList<AreaResponse>()
    private var listAreaDataBackup = ArrayList<AreaResponse>()
    private lateinit var listAreaAdapter: ListAreaAdapter

    /**
     * Never filled. Passing it to the adapter shows an empty list.
     */
    private var listAreaEmpty = ArrayList<AreaResponse>()
    private var listAreaTrending = ArrayList<AreaResponse>()
    private var listAreaMostVisited = ArrayList<AreaResponse>()

    /**
     * Last payload lists received for each section, copied into the matching ArrayList before an
     * adapter is built.
     */
    private var dataArea: List<AreaResponse>? = null
    private var dataAreaTrending: List<AreaResponse>? = null
    private var dataAreaMostVisited: List<AreaResponse>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if the theme provides no action bar.
        supportActionBar!!.hide()

        setContentView(R.layout.activity_recommendation_area)

        init()
    }

    /**
     * Must run once, from onCreate, after setContentView, because every lateinit view below is
     * looked up in that layout.
     */
    fun init() {
        val btnBack = findViewById<ImageView>(R.id.btnBack)
        llTrending = findViewById(R.id.llTrending)
        clMostVisited = findViewById(R.id.clMostVisited)
        clMostVisited2 = findViewById(R.id.clMostVisited2)
        rlMostVisited = findViewById(R.id.rlMostVisited)
        rlTrending = findViewById(R.id.rlTrending)
        llNoData = findViewById(R.id.llNoData)
        btnFilter = findViewById(R.id.btnFilter)
        rvGeneralRecommendationAll = findViewById(R.id.rvGeneralRecommendationAll)
        rvGeneralRecommendation = findViewById(R.id.rvGeneralRecommendation)


        btnBack.setOnClickListener {
            super.onBackPressed()
        }

        btnFilter.setOnClickListener {
            showFilter()
        }

        // A missing hotel id or name becomes "-". A missing API key falls back to the
        // "mobileConfig" session value, and from there to the literal default.
        val sharedPreferences = getSharedPreferences("detailHotelService", Context.MODE_PRIVATE)
        hotelId = sharedPreferences.getString("hotelId", "-")
        hotelName = sharedPreferences.getString("hotelName", "-")
        this.apiKeyHotel = sharedPreferences.getString("apiKeyHotel", "-")
        if(apiKeyHotel == "-") {
            apiKeyHotel = SessionManager(applicationContext, "mobileConfig").sharedPreferences().getString("apiKeyHotel", "YOUR_API_KEY").toString()
        }

        // Both general lists are vertical. Only one of them is made visible, depending on the
        // payload.
        rvGeneralRecommendation.setHasFixedSize(true)
        rvGeneralRecommendation.layoutManager = LinearLayoutManager(this)

        rvGeneralRecommendationAll.setHasFixedSize(true)
        rvGeneralRecommendationAll.layoutManager = LinearLayoutManager(this)

        // Trending scrolls horizontally. Most-visited scrolls vertically.
        val layoutManagerTrending = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvTrendingRecommendation).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvTrendingRecommendation).layoutManager = layoutManagerTrending

        val layoutManagerMV = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvMostVisitedRecommendation).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvMostVisitedRecommendation).layoutManager = layoutManagerMV

        // Only launches the request. The result arrives later on the main thread, after init has
        // returned.
        getListRecommendationArea()

        // Gives the lateinit adapter a value right away, so filter() and filter(text) never see it
        // uninitialized. The main-thread part of the request cannot run before this line, because
        // init itself runs on the main thread. onGetDataGeneral replaces this adapter later.
        listAreaAdapter = ListAreaAdapter(listArea)

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Cancelling is cooperative. The coroutine stops at its next suspension point, such as the
     * timeout or a withContext, so its main-thread block does not run after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        requestJob?.cancel()
        super.onDestroy()
    }

    /**
     * Builds a new bottom sheet on every call. It draws each option from the current flags, then
     * lets taps change the flags and redraw in place. Sorting is applied only from btnSubmit.
     */
    fun showFilter(){
        val dialogView = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        val view = LayoutInflater.from(applicationContext)
            .inflate(
                R.layout.layout_bottom_show_filter,
                findViewById<LinearLayout>(R.id.bottomSheetShowFilter)
            )

        // Theme colour as 8-digit ARGB hex without "#". The default "FF40C4FF" counts as "not
        // configured", and the stroke then falls back to black. A stored value that is not valid
        // hex makes Color.parseColor throw.
        val hexVal = SessionManager(applicationContext, "mobileConfig").sharedPreferences()
            .getString("colorPrimary", "FF40C4FF")
        Log.e("TAG", "colorPrimary : $hexVal")

        // A selected option is drawn with a blue #FF039BE5 background and white text. An
        // unselected one is drawn white with black text.
        if(!filterName)
        {
            view.findViewById<LinearLayout>(R.id.llName).setBackgroundColor(Color.WHITE)
            view.findViewById<TextView>(R.id.txtName).setTextColor(Color.BLACK)
        } else {
            //Normal state
            val normal = GradientDrawable()
            normal.setColor(Color.parseColor("#FFFFFFFF"))
            if(hexVal != "FF40C4FF")
                normal.setStroke(1, Color.parseColor("#$hexVal"))
            else
                normal.setStroke(1, Color.parseColor("#FF000000"))

            view.findViewById<LinearLayout>(R.id.llName).background = normal
            view.findViewById<LinearLayout>(R.id.llName).setBackgroundColor(Color.parseColor("#FF039BE5"))
            view.findViewById<TextView>(R.id.txtName).setTextColor(Color.WHITE)
        }

        if(!filterDistance)
        {
            view.findViewById<LinearLayout>(R.id.llDistance).setBackgroundColor(Color.WHITE)
            view.findViewById<TextView>(R.id.txtDistance).setTextColor(Color.BLACK)
        } else {
            //Normal state
            val normal = GradientDrawable()
            normal.setColor(Color.parseColor("#FFFFFFFF"))
            if(hexVal != "FF40C4FF")
                normal.setStroke(1, Color.parseColor("#$hexVal"))
            else
                normal.setStroke(1, Color.parseColor("#FF000000"))

            view.findViewById<LinearLayout>(R.id.llDistance).background = normal
            view.findViewById<LinearLayout>(R.id.llDistance).setBackgroundColor(Color.parseColor("#FF039BE5"))
            view.findViewById<TextView>(R.id.txtDistance).setTextColor(Color.WHITE)
        }

        // Ascending and descending are exclusive. Exactly one of llAscending and llDescending is
        // highlighted, and the other is reset.
        if(!ascending)
        {
            view.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(Color.WHITE)
            view.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.BLACK)

            //Normal state
            val normal = GradientDrawable()
            normal.setColor(Color.parseColor("#FFFFFFFF"))
            if(hexVal != "FF40C4FF")
                normal.setStroke(1, Color.parseColor("#$hexVal"))
            else
                normal.setStroke(1, Color.parseColor("#FF000000"))

            view.findViewById<LinearLayout>(R.id.llDescending).background = normal
            view.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(Color.parseColor("#FF039BE5"))
            view.findViewById<TextView>(R.id.txtZA).setTextColor(Color.WHITE)
        } else {
            view.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(Color.WHITE)
            view.findViewById<TextView>(R.id.txtZA).setTextColor(Color.BLACK)

            //Normal state
            val normal = GradientDrawable()
            normal.setColor(Color.parseColor("#FFFFFFFF"))
            if(hexVal != "FF40C4FF")
                normal.setStroke(1, Color.parseColor("#$hexVal"))
            else
                normal.setStroke(1, Color.parseColor("#FF000000"))

            view.findViewById<LinearLayout>(R.id.llAscending).background = normal
            view.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(Color.parseColor("#FF039BE5"))
            view.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.WHITE)
        }

        // Toggles name sorting on or off independently of distance, then redraws only the name
        // option.
        view.findViewById<LinearLayout>(R.id.llName).setOnClickListener {
            filterName = !filterName // change between true or false

            if(!filterName)
            {
                view.findViewById<LinearLayout>(R.id.llName).setBackgroundColor(Color.WHITE)
                view.findViewById<TextView>(R.id.txtName).setTextColor(Color.BLACK)
            } else {
                //Normal state
                val normal = GradientDrawable()
                normal.setColor(Color.parseColor("#FFFFFFFF"))
                if(hexVal != "FF40C4FF")
                    normal.setStroke(1, Color.parseColor("#$hexVal"))
                else
                    normal.setStroke(1, Color.parseColor("#FF000000"))

                view.findViewById<LinearLayout>(R.id.llName).background = normal
                view.findViewById<LinearLayout>(R.id.llName).setBackgroundColor(Color.parseColor("#FF039BE5"))
                view.findViewById<TextView>(R.id.txtName).setTextColor(Color.WHITE)
            }
        }

        // Each option sets the order it names, so tapping the one already selected keeps it.
        view.findViewById<LinearLayout>(R.id.llAscending).setOnClickListener {
            ascending = true

            // ascending has just been set to true, so only the else branch runs. It resets Z–A and
            // highlights A–Z.
            if(!ascending)
            {
                view.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(Color.WHITE)
                view.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.BLACK)

                //Normal state
                val normal = GradientDrawable()
                normal.setColor(Color.parseColor("#FFFFFFFF"))
                if(hexVal != "FF40C4FF")
                    normal.setStroke(1, Color.parseColor("#$hexVal"))
                else
                    normal.setStroke(1, Color.parseColor("#FF000000"))

                view.findViewById<LinearLayout>(R.id.llDescending).background = normal
                view.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(Color.parseColor("#FF039BE5"))
                view.findViewById<TextView>(R.id.txtZA).setTextColor(Color.WHITE)
            } else {
                view.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(Color.WHITE)
                view.findViewById<TextView>(R.id.txtZA).setTextColor(Color.BLACK)

                //Normal state
                val normal = GradientDrawable()
                normal.setColor(Color.parseColor("#FFFFFFFF"))
                if(hexVal != "FF40C4FF")
                    normal.setStroke(1, Color.parseColor("#$hexVal"))
                else
                    normal.setStroke(1, Color.parseColor("#FF000000"))

                view.findViewById<LinearLayout>(R.id.llAscending).background = normal
                view.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(Color.parseColor("#FF039BE5"))
                view.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.WHITE)
            }
        }

        // Selects descending order.
        view.findViewById<LinearLayout>(R.id.llDescending).setOnClickListener {
            ascending = false

            // ascending is false here, so only this branch runs. It resets A–Z and highlights Z–A.
            if(!ascending)
            {
                view.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(Color.WHITE)
                view.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.BLACK)

                //Normal state
                val normal = GradientDrawable()
                normal.setColor(Color.parseColor("#FFFFFFFF"))
                if(hexVal != "FF40C4FF")
                    normal.setStroke(1, Color.parseColor("#$hexVal"))
                else
                    normal.setStroke(1, Color.parseColor("#FF000000"))

                view.findViewById<LinearLayout>(R.id.llDescending).background = normal
                view.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(Color.parseColor("#FF039BE5"))
                view.findViewById<TextView>(R.id.txtZA).setTextColor(Color.WHITE)

            } else {
                view.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(Color.WHITE)
                view.findViewById<TextView>(R.id.txtZA).setTextColor(Color.BLACK)

                //Normal state
                val normal = GradientDrawable()
                normal.setColor(Color.parseColor("#FFFFFFFF"))
                if(hexVal != "FF40C4FF")
                    normal.setStroke(1, Color.parseColor("#$hexVal"))
                else
                    normal.setStroke(1, Color.parseColor("#FF000000"))

                view.findViewById<LinearLayout>(R.id.llAscending).background = normal
                view.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(Color.parseColor("#FF039BE5"))
                view.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.WHITE)

            }
        }

        // Toggles distance sorting independently of name sorting. Both can be on at once, which
        // gives a two-key sort in filter().
        view.findViewById<LinearLayout>(R.id.llDistance).setOnClickListener {
            filterDistance = !filterDistance // change between true or false

            if(!filterDistance)
            {
                view.findViewById<LinearLayout>(R.id.llDistance).setBackgroundColor(Color.WHITE)
                view.findViewById<TextView>(R.id.txtDistance).setTextColor(Color.BLACK)
            } else {
                //Normal state
                val normal = GradientDrawable()
                normal.setColor(Color.parseColor("#FFFFFFFF"))
                if(hexVal != "FF40C4FF")
                    normal.setStroke(1, Color.parseColor("#$hexVal"))
                else
                    normal.setStroke(1, Color.parseColor("#FF000000"))

                view.findViewById<LinearLayout>(R.id.llDistance).background = normal
                view.findViewById<LinearLayout>(R.id.llDistance).setBackgroundColor(Color.parseColor("#FF039BE5"))
                view.findViewById<TextView>(R.id.txtDistance).setTextColor(Color.WHITE)
            }
        }

        // The flags were already changed by the taps above. Dismissing the sheet without pressing
        // submit keeps the new flags but leaves the list unsorted.
        view.findViewById<Button>(R.id.btnSubmit).setOnClickListener{
            filter()

            // Close bottom show filter state
            dialogView.dismiss()
        }

        dialogView.setContentView(view)

        dialogView.show()
    }

    /**
     * Sorts listAreaDataBackup in place by the selected keys and direction, then shows it. When
     * both flags are off, no sort runs, but the adapter is still updated and the success toast
     * still appears.
     */
    fun filter(){
        // listAreaDataBackup is filled only when the general payload was non-empty. Without that
        // data, the toast is shown and no sort runs.
        if(listAreaDataBackup.isEmpty()){
            Toast.makeText(this, "There's no data area right now", Toast.LENGTH_SHORT).show()
        } else{
            // Name is true && Distance is false
            if(ascending)
            {
                // Name only: sorts by namaLokasi. Example: "Bali" and "Aceh" become "Aceh" then
                // "Bali".
                if(filterName && !filterDistance) {
                    if(listAreaDataBackup.size > 1)
                        listAreaDataBackup.sortBy { it.namaLokasi }
                } else if(filterName && filterDistance) {
                    if(listAreaDataBackup.size > 1) {
                        // Both keys: sorts by name first, and distance breaks ties. Example:
                        // ("B",2), ("A",5), ("A",1) become ("A",1), ("A",5), ("B",2) when
                        // distances compare as numbers.
                        listAreaDataBackup.sortWith(compareBy<AreaResponse>({ it.namaLokasi }, { it.jarakLokasi }))
                    }
                } else if((filterName || filterDistance) && !filterName && filterDistance) {
                    // The condition reduces to "distance on, name off", so this branch sorts by
                    // jarakLokasi alone.
                    if(listAreaDataBackup.size > 1)
                        listAreaDataBackup.sortBy { it.jarakLokasi }
                }
            } else { // Ascending is false {Descending}
                if(filterName && !filterDistance) {
                    if(listAreaDataBackup.size > 1)
                        listAreaDataBackup.sortByDescending { it.namaLokasi }
                } else if(filterName && filterDistance) {
                    if(listAreaDataBackup.size > 1) {
                        // Both keys, descending: sorts by name descending, then by distance
                        // descending. Example: ("A",1), ("B",2), ("A",5) become ("B",2), ("A",5),
                        // ("A",1).
                        listAreaDataBackup.sortWith(compareByDescending<AreaResponse> { it.namaLokasi }.thenByDescending { it.jarakLokasi })
                    }
                } else if((filterName || filterDistance) && !filterName && filterDistance) {
                    if(listAreaDataBackup.size > 1)
                        listAreaDataBackup.sortByDescending { it.jarakLokasi }
                }
            }

            // The adapter receives the sorted backup list. listArea itself keeps its original
            // order.
            listAreaAdapter.update(listAreaDataBackup)
            Toast.makeText(this, "Filter is succesfull", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Case-insensitive substring search over listArea by namaLokasi. A null name is compared as
     * the text "null". No match shows the empty list and sets clearSearch. Otherwise the adapter
     * gets the matches and a full refresh.
     */
    private fun filter(text: String){
        val filteredName: ArrayList<AreaResponse> = arrayListOf()
        for (list in listArea){
            if (list.namaLokasi.toString().lowercase().contains(text.lowercase())){
                filteredName.add(list)
            }
        }

        if (filteredName.isEmpty()){
            listAreaAdapter.update(listAreaEmpty)
            clearSearch = true
        } else{
            listAreaAdapter.filterList(filteredName)
            listAreaAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Fetches the recommendation payload on Dispatchers.IO, then updates the views on the main
     * thread. Any failure or timeout leaves response null and ends in the no-data panel.
     */
    fun getListRecommendationArea() {

        var response: Response<OtherRecommendationAreaResponse>? = null

        requestJob = GlobalScope.launch(Dispatchers.IO) {

            withContext(Dispatchers.Main) {
            }

            // The limit is 100000 ms, which is 100 seconds. On timeout the block returns null and
            // response keeps its null value. Exceptions from the call are logged and swallowed.
            withTimeoutOrNull(100000) {
                try {
                    response = api.loadListRecommendationArea(apiKeyHotel.toString())
                } catch (e: Exception) {
                    Log.d(ContentValues.TAG, "catch getListRecommendationArea: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                // A null response, body or status turns into the text "null" here, which never
                // equals "000", so the else branch shows llNoData.
                val statCode = response?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : $statCode")
                if(statCode == "000")
                {
                    // The general-only layout is used only when both trending and mostVisited are
                    // present and empty. If either is null, the comparison with 0 is false and the
                    // three-section branch runs instead.
                    if((response?.body()?.payload?.trending?.size == 0 && response?.body()?.payload?.mostVisited?.size == 0)){
                        response?.body()?.payload?.umum?.let { onGetDataGeneralAll(it) }
                        Log.e("TAG", "MASUK")
                        rvGeneralRecommendation.visibility = View.GONE
                        rvGeneralRecommendationAll.visibility = View.VISIBLE
                    } else {
                        // Calls run in this order, and each one sets llNoData. The general call
                        // runs last, so its outcome decides whether the no-data panel stays
                        // visible.
                        response?.body()?.payload?.mostVisited?.let { onGetDataMostVisited(it) }
                        response?.body()?.payload?.trending?.let { onGetDataTrending(it) }
                        response?.body()?.payload?.umum?.let { onGetDataGeneral(it) }
                    }
                } else {
                    llNoData.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Fills the general list shown under the trending and most-visited sections. An empty list
     * hides that list and the trending header and shows llNoData.
     */
    fun onGetDataGeneral(data: List<AreaResponse>)
    {
        val dataList = data

        if(dataList.isEmpty()){
            rvGeneralRecommendation.visibility = View.GONE
            llNoData.visibility = View.VISIBLE
            rlTrending.visibility = View.GONE
        } else {
            Log.e("TAG", "DATA MY REQUEST : ${data.size}")

            // Replaces listArea with the new data, so search sees only the latest payload.
            this.dataArea = data

            this.listArea.clear()
            dataArea?.let { listArea.addAll(it) }
            // The backup is appended to, not cleared first, so another call adds the same areas a
            // second time.
            dataArea?.let { listAreaDataBackup.addAll(it) }
            Log.e("TAG", "onGetDataGeneral - INIT : ${listAreaDataBackup.size}")

            // A new adapter replaces the one created in init. Later calls to filter() and
            // filter(text) act on this adapter.
            listAreaAdapter = ListAreaAdapter(listArea)
            rvGeneralRecommendation.adapter = listAreaAdapter

            // The click callback has an empty body, so tapping an area does nothing here.
            listAreaAdapter.setOnItemClickCallback(object : ListAreaAdapter.OnItemClickCallback {
                override fun onItemClicked(dataList: AreaResponse) {

                }

            })

            rvGeneralRecommendation.visibility = View.VISIBLE
            llNoData.visibility = View.GONE
        }

    }

    /**
     * Same handling as onGetDataGeneral, but it fills rvGeneralRecommendationAll. It is used when
     * neither trending nor most-visited has entries.
     */
    fun onGetDataGeneralAll(data: List<AreaResponse>)
    {
        val dataList = data

        if(dataList.isEmpty()){
            rvGeneralRecommendationAll.visibility = View.GONE
            llNoData.visibility = View.VISIBLE
            rlTrending.visibility = View.GONE
        } else {
            Log.e("TAG", "DATA MY REQUEST : ${data.size}")

            this.dataArea = data

            this.listArea.clear()
            dataArea?.let { listArea.addAll(it) }
            // Shares listArea, listAreaDataBackup and listAreaAdapter with onGetDataGeneral, so
            // filtering and search work the same whichever general list is showing.
            dataArea?.let { listAreaDataBackup.addAll(it) }
            Log.e("TAG", "onGetDataGeneral - INIT : ${listAreaDataBackup.size}")

            listAreaAdapter = ListAreaAdapter(listArea)
            rvGeneralRecommendationAll.adapter = listAreaAdapter

            listAreaAdapter.setOnItemClickCallback(object : ListAreaAdapter.OnItemClickCallback {
                override fun onItemClicked(dataList: AreaResponse) {

                }

            })

            rvGeneralRecommendationAll.visibility = View.VISIBLE
            llNoData.visibility = View.GONE
        }

    }

    /**
     * Opens the detail screen with an Intent that carries no extras. Any data it needs must come
     * from somewhere other than this Intent.
     */
    fun goToDetailArea(){
        startActivity(Intent(this, DetailRecommendationAreaActivity::class.java))
    }

    /**
     * Fills the horizontal trending list. An empty list hides the trending and most-visited
     * sections and shows llNoData. A later onGetDataGeneral call can hide llNoData again.
     */
    fun onGetDataTrending(data: List<AreaResponse>)
    {
        Log.e("TAG", "DATA onGetDataTrending : ${data.size}")
        val dataList = data

        if(dataList.isEmpty()){
            llNoData.visibility = View.VISIBLE
            llTrending.visibility = View.GONE
            rlTrending.visibility = View.GONE
            rlMostVisited.visibility = View.GONE
        } else {
            this.dataAreaTrending = data

            this.listAreaTrending.clear()
            dataAreaTrending?.let { listAreaTrending.addAll(it) }

            // A new ListAreaTrendingAdapter is built on each call, over listAreaTrending, which
            // was just cleared and refilled.
            val listTrendingAdapter = ListAreaTrendingAdapter(listAreaTrending)
            findViewById<RecyclerView>(R.id.rvTrendingRecommendation).adapter = listTrendingAdapter

            listTrendingAdapter.setOnItemClickCallback(object : ListAreaTrendingAdapter.OnItemClickCallback {
                override fun onItemClicked(dataList: AreaResponse) {

                }

            })

            llTrending.visibility = View.VISIBLE
            rlTrending.visibility = View.VISIBLE
            llNoData.visibility = View.GONE
        }

    }

    /**
     * Fills the most-visited list and shows or hides its two containers. The list is cleared
     * before it is refilled, so repeated calls do not duplicate entries.
     */
    fun onGetDataMostVisited(data: List<AreaResponse>)
    {
        val dataList = data

        if(dataList.isEmpty()){
            rlMostVisited.visibility = View.GONE
            clMostVisited.visibility = View.GONE
            llNoData.visibility = View.VISIBLE
        } else {
            Log.e("TAG", "DATA MY REQUEST : ${data.size}")

            this.dataAreaMostVisited = data

            this.listAreaMostVisited.clear()
            dataAreaMostVisited?.let { listAreaMostVisited.addAll(it) }

            // Uses ListAreaAdapter, the same adapter type as the general list, but as a separate
            // instance that is not stored in listAreaAdapter. Sorting and search therefore never
            // touch it.
            val listMostVisitedAdapter = ListAreaAdapter(listAreaMostVisited)
            findViewById<RecyclerView>(R.id.rvMostVisitedRecommendation).adapter = listMostVisitedAdapter

            listMostVisitedAdapter.setOnItemClickCallback(object : ListAreaAdapter.OnItemClickCallback {
                override fun onItemClicked(dataList: AreaResponse) {

                }

            })

            rlMostVisited.visibility = View.VISIBLE
            clMostVisited.visibility = View.VISIBLE
            llNoData.visibility = View.GONE
        }

    }

    /**
     * Shows a modal dialog titled "Success" with the given message. Its OK button only dismisses
     * it.
     */
    fun dialogSuccess(msg: String) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
        //set title for alert dialog
        builder.setTitle("Success")
        //set icon for alert dialog
        builder.setIcon(R.mipmap.ic_dip)
        //performing positive action
        builder.setPositiveButton("OK") { dialogInterface, which ->
            dialogInterface.dismiss()
        }
        //set message for alert dialog
        builder.setMessage(msg)
        builder.show()

    }

    /**
     * Same dialog as dialogSuccess, with the same icon, but titled "Warning".
     */
    fun dialogError(msg: String) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
        //set title for alert dialog
        builder.setTitle("Warning")
        //set icon for alert dialog
        builder.setIcon(R.mipmap.ic_dip)
        //performing positive action
        builder.setPositiveButton("OK") { dialogInterface, which ->
            dialogInterface.dismiss()
        }
        //set message for alert dialog
        builder.setMessage(msg)
        builder.show()
    }
}
