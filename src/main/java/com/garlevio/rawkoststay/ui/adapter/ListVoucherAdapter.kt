/*
 * Shows discount vouchers with their code, value, description and expiry text. Rows whose expiry
 * starts with today's day of month get an orange icon, and all others get a blue one. Taps are
 * forwarded, with the tapped item, to the callback registered through setOnItemClickCallback. That
 * callback must be set before any row is clicked, because the field is lateinit.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.PayloadVoucherResponse
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class ListVoucherAdapter (val listWifi: ArrayList<PayloadVoucherResponse>)
    : RecyclerView.Adapter<ListVoucherAdapter.ListViewHolder>() {

    private lateinit var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTitleCode:TextView = itemView.findViewById(R.id.txtTitleCode)
        var imgBlue: ImageView = itemView.findViewById(R.id.imgBlue)
        var imgOrange: ImageView = itemView.findViewById(R.id.imgOrange)
        var txtValue:TextView = itemView.findViewById(R.id.txtValue)
        var txtDesc:TextView = itemView.findViewById(R.id.txtDesc)
        var txtExpired:TextView = itemView.findViewById(R.id.txtExpired)
    }

    //Function to show item to RecyclerView
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_voucher, parent, false)
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int = listWifi.size

    //Function to bind item
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val data = listWifi[position]
        holder.txtTitleCode.text = data.discountCode
        holder.txtValue.text = "Discount ${data.value}"
        holder.txtDesc.text = data.desc
        holder.txtExpired.text = data.exp

        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // Formats today as a two-digit day of month, such as "07", so it can be compared as text
        // with the start of exp.
        val day = SimpleDateFormat("dd").format(calendar.time)
        // Only the first two characters of exp are compared, so an exp beginning "07" matches on
        // the 7th of any month. A null exp throws here, and one shorter than two characters makes
        // substring throw.
        val dayOut:String = data.exp!!.substring(0,2)
        if(dayOut == day){
            // Both icons are set in each branch because recycled holders keep the visibility left
            // by the item they showed before.
            holder.imgBlue.visibility = View.GONE
            holder.imgOrange.visibility = View.VISIBLE
        }else{
            holder.imgBlue.visibility = View.VISIBLE
            holder.imgOrange.visibility = View.GONE
        }

        holder.itemView.setOnClickListener { onItemClickCallback.onItemClicked(listWifi[holder.adapterPosition]) }
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: PayloadVoucherResponse?)
    }
}
