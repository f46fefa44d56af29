/*
 * Shows the logged-in user's notifications in a vertical list. onCreateView inflates the layout,
 * prepares the RecyclerView and calls init, which reads the stored user id and access token,
 * stamps the request with the current UTC time and passes it to getNotificationList. That method
 * posts the session as JSON from a background coroutine, then on the main thread either hands the
 * payload to onGetDataNotif, which fills the list or shows the empty-state view, or shows a
 * warning dialog. rvNotification and llNoData must be assigned before init runs, because the
 * response handler writes to both.
 */
package com.garlevio.rawkoststay.ui.notification.notif

import android.app.Activity
import android.content.ContentValues
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.notifications.NotificationRespon
import com.garlevio.rawkoststay.model.notifications.PayloadNotification
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.ui.adapter.ListNotificationListAdapter
import com.garlevio.rawkoststay.util.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class NotifFragment : Fragment() {
    private lateinit var rvNotification: RecyclerView
    private lateinit var llNoData: LinearLayout

    val api: ApiService = ApiFactory.apiService
    /**
     * Holds the most recent non-empty payload; listCategoriResto is the list the adapter shows,
     * cleared and refilled on each non-empty response.
     */
    private var dataCategoriResto: List<PayloadNotification>? = null
    private var listCategoriResto: ArrayList<PayloadNotification> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    /**
     * Set in onAttach by casting the host; the cast throws if the host activity is not a
     * FragmentActivity.
     */
    private var myContext: FragmentActivity? = null

    override fun onAttach(activity: Activity) {
        myContext = activity as FragmentActivity?
        super.onAttach(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_notif, container, false)
        rvNotification = v.findViewById(R.id.rvNotification)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvNotification.setHasFixedSize(true)
        rvNotification.layoutManager = layoutManager
        llNoData =v.findViewById(R.id.llNoData)
        // Called only after both views are bound, since the asynchronous response handler uses
        // them.
        init()

        return v
    }


    fun init(){

        val sessionManager = SessionManager(context!!, "userLogin")
        val sp: SharedPreferences = sessionManager.sharedPreferences()
        // A missing key falls back to a single space, which is then sent unchanged as the token or
        // user id.
        val accessToken =sp.getString("accessToken", " ")
        val userId =sp.getString("userId", " ")

        // Formats in UTC regardless of device zone, using the 24-hour clock from HH.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
        val instant = Instant.now()
        val timestamp: String = formatter.format(instant)

        val mSession= SessionResponse()
        mSession.userId  = userId
        mSession.timestamp = timestamp

        val mRoom = RoomRequest()
        mRoom.session = mSession

        // toString turns a null token into the text "null" rather than failing.
        getNotificationList(mRoom, accessToken.toString())
    }

    fun dialogSuccess(msg: String){
        // context!! throws if the fragment is no longer attached; dialogError differs only in its
        // title.
        val dialogBuilder = AlertDialog.Builder(context!!)
        //SET TITLE
        dialogBuilder.setTitle("Success")
        //SET ICON
        dialogBuilder.setIcon(R.mipmap.ic_dip)
        //SET POSITIVE BUTTON
        dialogBuilder.setPositiveButton("OK") { dialog, which -> //DEFINE CLICK LISTENER HERE
            dialog.dismiss()
        }

        //SET MESSAGE
        dialogBuilder.setMessage(msg)
        //SHOW DIALOG
        dialogBuilder.show()
    }

    fun dialogError(msg: String){
        val dialogBuilder = AlertDialog.Builder(context!!)
        //SET TITLE
        dialogBuilder.setTitle("Warning")
        //SET ICON
        dialogBuilder.setIcon(R.mipmap.ic_dip)
        //SET POSITIVE BUTTON
        dialogBuilder.setPositiveButton("OK") { dialog, which -> //DEFINE CLICK LISTENER HERE
            dialog.dismiss()
        }

        //SET MESSAGE
        dialogBuilder.setMessage(msg)
        //SHOW DIALOG
        dialogBuilder.show()
    }

    fun getNotificationList(
        room: RoomRequest,
        accessToken: String
    ) {
        // Builds {"session":{"userId":…,"timestamp":…}}; org.json drops a key whose value is null,
        // so a missing session sends an empty inner object.
        val jSession = JSONObject()
        jSession.put("userId", room.session?.userId)
        jSession.put("timestamp", room.session?.timestamp)
        val jRequest = JSONObject()
        jRequest.put("session", jSession)


        val jsonObjectString = jRequest.toString()

        val mBody = jsonObjectString.toRequestBody("application/json".toMediaTypeOrNull())
        // Written inside the coroutine; it stays null if the call throws or times out.
        var getData: Response<NotificationRespon>? = null

        // GlobalScope is independent of the fragment's lifecycle, so the work continues after the
        // fragment goes away.
        GlobalScope.launch(Dispatchers.IO) {

            withContext(Dispatchers.Main) {
            }

            // 100000 ms is 100 seconds; on timeout the block yields null and getData keeps its
            // previous value.
            withTimeoutOrNull(100000L) {
                try {
                    getData = api.getListNotif(accessToken, mBody)
                } catch (e: Exception) {
                    Log.d(ContentValues.TAG, "catch getNotificationList: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                // A null response or status becomes the text "null", so a timeout or exception
                // lands in the error branch below, because it is neither "000" nor "001".
                val code = getData?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : $code")
                // "000" means success; if the payload is null, nothing changes on screen.
                if (code == "000") {
                    withContext(Dispatchers.Main) {
                        getData?.body()?.payload?.let { onGetDataNotif(it) }
                    }
                } else if (code != "001") {
                    // "001" is left without a dialog
                    withContext(Dispatchers.Main) {
                        // isAdded guards the dialog, which would otherwise hit context!! on a
                        // detached fragment.
                        if (isAdded) dialogError("Failed to get notification List. Please try again")
                    }
                }
            }
        }
    }

    fun onGetDataNotif(
        data: List<PayloadNotification>
    ) {
        // An empty list only reveals llNoData; any adapter set by an earlier response stays
        // attached.
        if (data.isEmpty()){
            llNoData.visibility = View.VISIBLE
        }else {
            Log.e("TAG", "DATA MY REQUEST : " + data.size)
            dataCategoriResto = data
            listCategoriResto.clear()
            dataCategoriResto?.let { listCategoriResto.addAll(it) }
            // A fresh adapter is built on each response over the same backing list.
            val listOrderAdapter = ListNotificationListAdapter(listCategoriResto)
            rvNotification.adapter = listOrderAdapter

            listOrderAdapter.setOnItemClickCallback(object :
                ListNotificationListAdapter.OnItemClickCallback {
                override fun onItemClicked(dataList: PayloadNotification) {
                }

            })
            // Hides the empty-state view that an earlier empty response may have shown.
            llNoData.visibility = View.GONE
        }
    }

}
