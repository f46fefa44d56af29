/*
 * Shows two lists, exclusive offers and promotions, fetched by two API calls started in
 * onViewCreated. Each call runs in a GlobalScope coroutine on the IO dispatcher with a 100-second
 * limit, then switches to the main dispatcher. A "000" status passes the payload to the matching
 * handler, which refills the backing list, attaches a new adapter and shows the RecyclerView. Any
 * other result adds to statusNoData, the counter both lists share. The coroutine jobs are kept in
 * viewJobs and cancelled in onDestroyView. Tapping an item stores its fields in the
 * detailPromotion preferences and then opens DetailPromotionActivity.
 */
package com.garlevio.rawkoststay.ui.promotion

import android.content.ContentValues.TAG
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.AccomodationResponse
import com.garlevio.rawkoststay.model.room.ListHotelResponse
import com.garlevio.rawkoststay.model.room.PayloadVoucherResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.ui.account.promotion.DetailPromotionActivity
import com.garlevio.rawkoststay.ui.adapter.ListExclusiveOfferAdapter
import com.garlevio.rawkoststay.ui.adapter.ListPromotionAdapter2
import com.garlevio.rawkoststay.util.SessionManager
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class PromotionFragment : Fragment() {
    /**
     * Taken from ApiFactory when the fragment is constructed and used by both requests.
     */
    val api: ApiService = ApiFactory.apiService
    private var param1: String? = null
    private var param2: String? = null
    lateinit var llNoData: LinearLayout
    /**
     * Cleared and refilled on each successful load rather than replaced, so its contents always
     * match the latest payload.
     */
    private val listPromotion = ArrayList<PayloadVoucherResponse>()
    private lateinit var rvPromotion: RecyclerView

    private val listExclusiveOffer = ArrayList<PayloadResponse>()
    private lateinit var rvExclusiveOffer: RecyclerView

    private var dataPromotion:List<PayloadVoucherResponse>? = null
    private var dataExclusiveOffer:List<PayloadResponse>? = null
    // Counts empty results; the "no data" view shows once both lists came back empty
    var statusNoData: Int? = 0
    /**
     * Filled by both get methods so onDestroyView can cancel requests still running when the view
     * goes away.
     */
    private val viewJobs = ArrayList<Job>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sharedPreferences = SessionManager(context!!, "userLogin").sharedPreferences()
        val userId = sharedPreferences.getString("userId", "-")
        val oldFormat = "yyyy-MM-dd HH:mm:ss"
        // Formatting an Instant needs a zone, so the formatter is fixed to UTC. The result is the
        // current moment as yyyy-MM-dd HH:mm:ss in UTC, and userId falls back to "-" when no login
        // is stored.
        val dateFormat = DateTimeFormatter.ofPattern(oldFormat).withZone(ZoneOffset.UTC)
        val newDate = dateFormat.format(Instant.now())
        val sessionReq = SessionResponse().apply {
            this.userId = userId
            this.timestamp = newDate
        }
        val roomRequest = RoomRequest().apply {
            this.session = sessionReq
        }
        // Both requests start together and can finish in either order. Only this one sends the
        // stored user; getDataPromotion sends "-" as userId.
        getDataExclusiveOffer(roomRequest)
        getDataPromotion()
    }

    override fun onDestroyView() {
        // Cancelling keeps pending main-dispatcher steps from touching llNoData or the
        // RecyclerViews of a destroyed view. Clearing lets the next view start with an empty list.
        viewJobs.forEach { it.cancel() }
        viewJobs.clear()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view =  inflater.inflate(R.layout.fragment_promotion, container, false)
        // Reset for each new view. A count carried over would show the no-data layout after one
        // empty result (left at 1) or never (left at 2).
        statusNoData = 0
        val layoutManagerExclusiveOffer = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvExclusiveOffer = view.findViewById(R.id.rvExclusiveOffer)
        rvExclusiveOffer.setHasFixedSize(true)
        rvExclusiveOffer.layoutManager = layoutManagerExclusiveOffer

        rvPromotion = view.findViewById(R.id.rvPromotion)
        rvPromotion.setHasFixedSize(true)
        rvPromotion.layoutManager = LinearLayoutManager(context)

        llNoData = view.findViewById(R.id.llNoData)
        return view
    }

    fun getDataExclusiveOffer(room: RoomRequest) {
        val sharedPreferences = SessionManager(context!!, "mobileConfig").sharedPreferences()
        // The fallback applies only when apiKeyHotel is absent from the mobileConfig preferences.
        val apiKey = sharedPreferences.getString("apiKeyHotel", "YOUR_API_KEY")
        val isi = JSONObject().apply {
            put("userId", room.session?.userId)
            put("timestamp", room.session?.timestamp)
        }
        val body = JSONObject().apply {
            put("session", isi)
        }.let {
            it.toString().toRequestBody("application/json".toMediaTypeOrNull())
        }
        // Set inside the IO coroutine and read after the timeout block. It stays null when the
        // call throws or the 100-second limit passes, which leads to the counting branch.
        var request2: Response<ListHotelResponse>? = null
        viewJobs += GlobalScope.launch(Dispatchers.IO) {
        withTimeoutOrNull(100_000) {
            try {
                request2 = apiKey?.let { api.getListExclusiveOffer(it, body) }
            } catch (e: Exception) {
                Log.d(TAG, "catch cancelBookingPending: ${e.message}")
            }
        }
            withContext(Dispatchers.Main) {
                val respCode2 = request2?.body()?.status?.statusCode
                // A null response, body or status becomes the string "null". Only a code whose
                // string form is exactly "000" counts as success.
                val statusCode = respCode2.toString()
                Log.e("TAG", "Status Code : $statusCode")
                if (statusCode == "000") {
                    withContext(Dispatchers.Main) {
                        // A "000" response with a null payload calls nothing and leaves the
                        // counter unchanged.
                        request2?.body()?.payload?.let { onGetDataExclusiveOffer(it) }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // A failure counts like an empty list: offers fail (count 1), promotions
                        // return empty (count 2), and llNoData becomes visible. In this class
                        // statusNoData is only ever set to numbers, so the !! does not throw here.
                        statusNoData = statusNoData!! + 1
                        if(statusNoData == 2){
                            llNoData.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Same flow as getDataExclusiveOffer, but the session always sends "-" with a fresh UTC
     * timestamp, and a "000" payload goes to onGetDataAccountList.
     */
    fun getDataPromotion() {
        val sharedPreferences = SessionManager(context!!, "mobileConfig").sharedPreferences()
        val apiKey = sharedPreferences.getString("apiKeyHotel", "YOUR_API_KEY")
        val oldFormat = "yyyy-MM-dd HH:mm:ss"
        val dateFormat = DateTimeFormatter.ofPattern(oldFormat).withZone(ZoneOffset.UTC)
        val newDate = dateFormat.format(Instant.now())
        val isi = JSONObject().apply {
            put("userId", "-")
            put("timestamp", newDate)
        }
        val body = JSONObject().apply {
            put("session", isi)
        }.let {
            it.toString().toRequestBody("application/json".toMediaTypeOrNull())
        }
        var request2: Response<AccomodationResponse>? = null
        viewJobs += GlobalScope.launch(Dispatchers.IO) {
            withTimeoutOrNull(100_000) {
                try {
                    request2 = api.loadPromotion(apiKey.toString(), body)
                } catch (e: Exception) {
                    Log.d(TAG, "catch getDataPromotion: ${e.message}")
                }
            }
            withContext(Dispatchers.Main) {
                val respCode2 = request2?.body()?.status?.statusCode
                val statusCode = respCode2.toString()
                Log.e("TAG", "Status Code : $statusCode")
                if (statusCode == "000") {
                    withContext(Dispatchers.Main) {
                        request2?.body()?.payload?.let { onGetDataAccountList(it) }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        statusNoData = statusNoData!! + 1
                        if(statusNoData == 2){
                            llNoData.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty list adds to the shared counter. Otherwise the items are copied into listPromotion,
     * a new ListPromotionAdapter2 with a click callback is attached, and rvPromotion is made
     * visible.
     */
    fun onGetDataAccountList(data: List<PayloadVoucherResponse>) {
        if(data.isEmpty()){
            statusNoData = statusNoData!! + 1
            if(statusNoData == 2){
                llNoData.visibility = View.VISIBLE
            }
        }else{
            dataPromotion = data
            // Clearing first keeps a repeated load from duplicating items.
            listPromotion.clear()
            dataPromotion?.let { listPromotion.addAll(it) }

            val listPromotionAdapter = ListPromotionAdapter2(listPromotion)
            rvPromotion.adapter = listPromotionAdapter

            listPromotionAdapter.setOnItemClickCallback(object :
                ListPromotionAdapter2.OnItemClickCallback {
                override fun onItemClicked(data: PayloadVoucherResponse) {
                    data?.let {
                        val sharedPrefs =
                            context?.getSharedPreferences("detailPromotion", Context.MODE_PRIVATE)
                        // commit writes synchronously, so the keys are saved before goToDetail
                        // runs. The intent carries no extras, so these keys are the only item data
                        // passed along. Without a context nothing is saved.
                        sharedPrefs?.edit()?.apply {
                            putString("idPromotion", data.id)
                            putString("judulPromotion", data.judulPromo)
                            putString("gambarPromotion", data.gbrPromo)
                            putString("tglMulaiPromo", data.tglMulaiPromo)
                            putString("tglAkhirPromo", data.tglAkhirPromo)
                            putString("deskripsiPromo", data.deskripsiPromo)
                        }?.commit()
                        goToDetail()
                    }
                }
            })

            rvPromotion.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing when the fragment has no activity.
     */
    fun goToDetail(){
        activity?.apply {
            startActivity(Intent(this, DetailPromotionActivity::class.java))
        }
    }

    /**
     * Mirrors onGetDataAccountList for offers and writes the same detailPromotion keys, so items
     * from both lists open the detail screen the same way.
     */
    fun onGetDataExclusiveOffer(data: List<PayloadResponse>) {
        if(data.isEmpty()){
            statusNoData = statusNoData!! + 1
            if(statusNoData == 2){
                llNoData.visibility = View.VISIBLE
            }
        }else{
            Log.e("TAG", "DATA MY REQUEST : ${data.size}")
            dataExclusiveOffer = data

            listExclusiveOffer.clear()
            dataExclusiveOffer?.let { listExclusiveOffer.addAll(it) }

            val listExclusiveAdapter = ListExclusiveOfferAdapter(listExclusiveOffer)
            rvExclusiveOffer.adapter = listExclusiveAdapter

            listExclusiveAdapter.onItemClickCallback = (object :
                ListExclusiveOfferAdapter.OnItemClickCallback {
                override fun onItemClicked(dataList: PayloadResponse) {
                    dataList?.let {
                        val sharedPrefs =
                            context?.getSharedPreferences("detailPromotion", Context.MODE_PRIVATE)
                        sharedPrefs?.edit()?.apply {
                            putString("idPromotion", dataList.id)
                            putString("judulPromotion", dataList.judulPromo)
                            putString("gambarPromotion", dataList.gbrPromo)
                            putString("tglMulaiPromo", dataList.tglMulaiPromo)
                            putString("tglAkhirPromo", dataList.tglAkhirPromo)
                            putString("deskripsiPromo", dataList.deskripsiPromo)
                        }?.commit()
                        goToDetail()
                    }
                }
            })

            rvExclusiveOffer.visibility = View.VISIBLE
        }
    }

    /**
     * Shows a Warning alert whose OK only dismisses it. context!! throws if the fragment is
     * detached.
     */
    fun dialogError(msg : String){
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        builder.setMessage(msg)
        builder.show()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            PromotionFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
