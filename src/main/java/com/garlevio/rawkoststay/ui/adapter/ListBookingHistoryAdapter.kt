/*
 * Binds booking records to rows with room, period, hotel name, reservation number and a room
 * image, plus a review link whose look depends on whether the booking was reviewed. The stay-again
 * action writes a one-night stay for one guest to the "room" preferences and then opens
 * RoomActivity. The review action sends room, period and reservation number as Intent extras to
 * BookingReviewActivity. The hotel name band takes its colour from the "mobileConfig" preferences
 * when that differs from the default. Both navigation methods rely on the Context captured when
 * the first holder is created.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.ui.book.room.RoomActivity
import com.garlevio.rawkoststay.ui.trips.history.BookingReviewActivity
import com.garlevio.rawkoststay.util.SessionManager
import java.text.SimpleDateFormat
import java.util.Calendar

class ListBookingHistoryAdapter(val listBookingHistory: ArrayList<PayloadResponse>) : RecyclerView.Adapter<ListBookingHistoryAdapter.ListViewHolder>() {

    /**
     * Must be set through setOnItemClickCallback before a row is tapped, or the item click throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback

    private lateinit var context: Context

    // declaration API
    private val api: ApiService = ApiFactory.apiService

    /**
     * Read once when the adapter is built, so the stay-again dates keep that day even if the
     * screen stays open past midnight; month is zero-based, matching what Calendar.set expects.
     */
    private var c = Calendar.getInstance()
    private var year = c.get(Calendar.YEAR)
    private var month = c.get(Calendar.MONTH)
    private var day = c.get(Calendar.DAY_OF_MONTH)

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txtRoomName: TextView = itemView.findViewById(R.id.txtRoomName)

        var txtPeriod: TextView = itemView.findViewById(R.id.txtPeriod)

        var txtReservationCode: TextView = itemView.findViewById(R.id.txtReservationCode)

        var rlStayAgain: RelativeLayout = itemView.findViewById(R.id.rlStayAgain)

        var rlReview: RelativeLayout = itemView.findViewById(R.id.rlReview)

        var iconReview: ImageView = itemView.findViewById(R.id.iconReview)

        var txtLinkReview: TextView = itemView.findViewById(R.id.txtLinkReview)

        /**
         * Kept from the inflated layout so resetReview can undo the "REVIEWED" label that a
         * recycled holder may still carry.
         */
        private val inflatedLinkReviewText: CharSequence = txtLinkReview.text

        fun resetReview() {
            iconReview.clearColorFilter()
            txtLinkReview.text = inflatedLinkReviewText
        }

        var rlBackgroundRoomImage: ImageView = itemView.findViewById(R.id.rlBackgroundRoomImage)

        var rlHotelName: RelativeLayout = itemView.findViewById(R.id.rlHotelName)

        var txtHotelName: TextView = itemView.findViewById(R.id.txtHotelName)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {

        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false)

        context = parent.context

        return ListViewHolder(view)
    }

    override fun getItemCount(): Int = listBookingHistory.size

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {

        var bookingHistoryData = listBookingHistory[position]

        holder.txtRoomName.text = bookingHistoryData.room
        holder.txtPeriod.text = bookingHistoryData.period
        holder.txtHotelName.text = bookingHistoryData.hotelName
        holder.txtReservationCode.text = bookingHistoryData.reservationNumber

        // goToRoomAvailable
        holder.rlStayAgain.setOnClickListener {

            goToRoomAvailable()

        }

        // Only a true hasReview greys the icon and relabels the link; null and false restore the row
        // as inflated.
        if (bookingHistoryData.hasReview == true){
            holder.iconReview.setColorFilter(Color.GRAY)
            holder.txtLinkReview.text = "REVIEWED"
        }else{
            holder.resetReview()
        }

        // goToBookingReview
        holder.rlReview.setOnClickListener {

            goToBookingReview(bookingHistoryData)

        }

        // Read on every bind; the default "FF40C4FF" is stored without a leading '#', so the band
        // is recoloured only when another value is configured.
        val session = SessionManager(context, "mobileConfig")

        val preferences = session.sharedPreferences()

        if (preferences.getString("colorPrimary","FF40C4FF") != "FF40C4FF"){

            // parseColor takes the AARRGGBB form, so "FF112233" becomes an opaque colour; a
            // malformed stored value makes it throw IllegalArgumentException.
            val colors = "#"+preferences.getString("colorPrimary","FF40C4FF")

            holder.rlHotelName.setBackgroundColor(Color.parseColor(colors))

        }

        if (bookingHistoryData.img != null){

            Glide.with(holder.itemView.context)
                .load(bookingHistoryData.img)
                .fitCenter()
                .into(holder.rlBackgroundRoomImage)

        }else{

            // Clearing cancels any pending Glide load on a recycled view so it cannot overwrite
            // the placeholder afterwards.
            Glide.with(holder.itemView.context).clear(holder.rlBackgroundRoomImage)
            holder.rlBackgroundRoomImage.setImageResource(R.mipmap.example_room)

        }

        holder.itemView.setOnClickListener {

            // adapterPosition is read when tapped, so the callback gets the entry now at that row
            // rather than the one bound earlier.
            onItemClickCallback.onItemClicked(listBookingHistory[holder.adapterPosition])

        }

    }

    /**
     * Uses the context field, so it can run only after onCreateViewHolder has assigned it.
     */
    fun goToRoomAvailable() {

        val session = SessionManager(context, "room")

        val preferences = session.sharedPreferences().edit()

        val check_in = Calendar.getInstance()
        check_in.set(year, month, day)

        val check_out = Calendar.getInstance()
        // Calendar is lenient by default, so day + 1 rolls over: set(year, 0, 32) yields 1
        // February.
        check_out.set(year, month, day + 1)

        // Writes a one-based month, so Calendar month 0 appears as 01 in the stored string.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

        val date_check_in= simpleDateFormat.format(check_in.time)
        val date_check_out= simpleDateFormat.format(check_out.time)

        // save data start day
        preferences.putString("startDate", date_check_in)
        // save end day
        preferences.putString("endDate", date_check_out)
        // save guest
        preferences.putString("guest","1")

        // A synchronous write, so the dates and guest count are already stored when RoomActivity
        // starts.
        preferences.commit()

        context.startActivity(
            Intent(context,
                RoomActivity::class.java)
        )

    }

    fun goToBookingReview(bookingHistoryData: PayloadResponse) {

        // Only room, period and reservation number travel as extras; the review state and image
        // stay behind.
        val intent = Intent(context, BookingReviewActivity::class.java)

        intent.putExtra("roomName", bookingHistoryData.room)
        intent.putExtra("period", bookingHistoryData.period)
        intent.putExtra("rsvNumber", bookingHistoryData.reservationNumber)

        context.startActivity(intent)

    }

    interface OnItemClickCallback {
        fun onItemClicked(data: PayloadResponse)
    }
}
