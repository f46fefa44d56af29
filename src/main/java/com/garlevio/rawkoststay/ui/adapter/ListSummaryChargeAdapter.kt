/*
 * Lists per-date room charges, with each row showing a date and that date's price multiplied by
 * the room count stored in the "room" session preferences. onBindViewHolder opens those
 * preferences with the context captured in onCreateViewHolder. That works because RecyclerView
 * creates a holder before binding it. Row taps go to the callback set through
 * setOnItemClickCallback.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.SummaryOfChargesResponse
import com.garlevio.rawkoststay.util.SessionManager
import java.text.DecimalFormat

class ListSummaryChargeAdapter (val listSummary: ArrayList<SummaryOfChargesResponse>)
    : RecyclerView.Adapter<ListSummaryChargeAdapter.ListViewHolder>(){

    private lateinit var onItemClickCallback: OnItemClickCallback

    private lateinit var context: Context

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    class ListViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var txtDate:TextView = itemView.findViewById(R.id.txtDateSummary)
        var txtPrice:TextView = itemView.findViewById(R.id.txtPriceSummary)
    }

    //Function to show item to RecyclerView
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_summary_charge, parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int = listSummary.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        var data = listSummary[position]
        holder.txtDate.text = data.dates

        val sessionManager = SessionManager(context,"room")
        val prefs = sessionManager.sharedPreferences()
        // This is read again on every bind. A missing key falls back to one room, and a stored
        // value that is not an integer makes toInt throw.
        val totalRoom:Int = prefs.getString("totalRoom","1")!!.toInt()


        // A null price is shown as zero. For example, a price of 250000 with totalRoom 2 gives
        // 500000, which formats to "500,000.00" and is displayed as "Rp. 500,000.-".
        val amount = setCurrencyFormat((data.price?.times(totalRoom) ?: 0).toString())
        holder.txtPrice.text = "Rp. ${amount.substring(0, amount.length -2)}-"
        // adapterPosition is read when the click happens, so the item at the holder's current
        // position is passed. Tapping before setOnItemClickCallback has been called throws,
        // because the callback field is lateinit.
        holder.itemView.setOnClickListener { onItemClickCallback.onItemClicked(listSummary[holder.adapterPosition]) }
    }

    fun setCurrencyFormat(amount: String): String {
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: SummaryOfChargesResponse)
    }
}
