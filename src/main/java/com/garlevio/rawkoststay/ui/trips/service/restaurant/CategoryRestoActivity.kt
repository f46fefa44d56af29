/*
 * Shows the menu categories of one section of a restaurant. It posts a JSON body of session
 * (userId, UTC timestamp) and payload (hotelId, code) to getResto on an IO coroutine, waiting up
 * to 100 seconds. Back on the main thread it picks the section whose index equals the stored
 * "sectionIndex" and gives that section's categories to the adapter; a failed, refused or
 * timed-out call shows a dialog instead. The job is kept in menuJob so onDestroy can cancel it.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.resto.CategoriesResponse
import com.garlevio.rawkoststay.model.resto.RestoResponse
import com.garlevio.rawkoststay.ui.adapter.ListCategoriNameRestoAdapter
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

/**
 * Lists the categories and items of the menu section that RestaurantActivity stored in the
 * "dataRestoCategory" preferences, fetched again for the restaurant in "restoCode".
 */
class CategoryRestoActivity : AppCompatActivity() {
    val api = ApiFactory.apiService
    /**
     * Held only so onDestroy can cancel the running request.
     */
    private var menuJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the theme gives this activity no action bar.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_category_resto)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { super.onBackPressed() }
        val section = getSharedPreferences("dataRestoCategory", MODE_PRIVATE)
        findViewById<TextView>(R.id.txtSectionName).text = section.getString("sectionName", "")
        findViewById<RecyclerView>(R.id.rvCategori).layoutManager = LinearLayoutManager(this)

        val login = SessionManager(applicationContext, "userLogin").sharedPreferences()
        val sessionObject = JSONObject()
        // A missing userId is sent as a single space.
        sessionObject.put("userId", login.getString("userId", " "))
        // The time is formatted in UTC, not the device's zone, as for example "2024-01-01
        // 00:00:00".
        sessionObject.put("timestamp", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(Instant.now()))
        val payloadObject = JSONObject()
        // A missing hotelId is sent as "-", and a missing code as an empty string.
        payloadObject.put("hotelId", getSharedPreferences("detailHotelService", MODE_PRIVATE).getString("hotelId", "-"))
        payloadObject.put("code", getSharedPreferences("restoCode", MODE_PRIVATE).getString("code", ""))
        val body = JSONObject().put("session", sessionObject).put("payload", payloadObject).toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
        val accessToken = login.getString("accessToken", " ").toString()
        // Kept as text because it is compared with each section's index turned into a string.
        val sectionIndex = section.getString("sectionIndex", "0")

        // Stays null if the call throws or the timeout passes, which leads to the error dialog
        // below.
        var response: Response<RestoResponse>? = null
        menuJob = GlobalScope.launch(Dispatchers.IO) {
            // 100000 ms is 100 seconds; on timeout the block yields null and the coroutine still
            // moves on to the main-thread step.
            withTimeoutOrNull(100000) {
                try {
                    response = api.getResto(accessToken, body)
                } catch (e: Exception) {
                    Log.d("ContentValues", "catch getResto: ${e.message}")
                }
            }
            // Views and dialogs are touched only on the main thread.
            withContext(Dispatchers.Main) {
                val sections = response?.body()?.payload?.sections
                // Only status "000" with a sections list counts as success; any other status or a
                // missing body shows the dialog.
                if (response?.body()?.status?.statusCode == "000" && sections != null) {
                    // With sectionIndex "2", the section whose index prints as 2 is used; if no
                    // section matches, an empty list is shown and no dialog appears.
                    val categories = sections.firstOrNull { it.index.toString() == sectionIndex }?.categories ?: ArrayList()
                    onGetDataCategori(categories)
                } else {
                    dialogError("Failed to get the menu. Please try again")
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelling here means a late answer does not reach the main-thread step or build a
        // dialog for a destroyed activity.
        menuJob?.cancel()
        super.onDestroy()
    }

    fun onGetDataCategori(data: ArrayList<CategoriesResponse>) {
        // A new adapter replaces any list shown before.
        val adapter = ListCategoriNameRestoAdapter(data)
        findViewById<RecyclerView>(R.id.rvCategori).adapter = adapter
        adapter.setOnItemClickCallback(object : ListCategoriNameRestoAdapter.OnItemClickCallback {
            // Taps on a category row are ignored; its items carry their own buttons.
            override fun onItemClicked(data: CategoriesResponse) {}
        })
    }

    fun dialogError(msg: String) {
        // The dialog is built on this activity, so it needs the activity to still be showing.
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
        builder.setMessage(msg)
        builder.show()
    }
}
