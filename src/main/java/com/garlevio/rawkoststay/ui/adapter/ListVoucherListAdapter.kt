/*
 * Shows discount entries as rows with a type label and a formatted amount, and hands the tapped
 * entry to a callback. onCreateViewHolder keeps the parent's context for onBindViewHolder.
 * onBindViewHolder reads the primary color from the "mobileConfig" preferences and formats the
 * value through setCurrencyFormat. setOnItemClickCallback must run before any tap.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.DiscListResponse
import com.garlevio.rawkoststay.util.SessionManager

import java.text.DecimalFormat

class ListVoucherListAdapter (val listSummary: ArrayList<DiscListResponse>) : RecyclerView.Adapter<ListVoucherListAdapter.ListViewHolder>(){

    private lateinit var onItemClickCallback: OnItemClickCallback
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder, which works because RecyclerView
     * creates a holder before binding it.
     */
    private lateinit var context : Context

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_voucher_list, parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listSummary.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val player = listSummary[position]

        val sessionManager = SessionManager(context,"mobileConfig")
        val prefs = sessionManager.sharedPreferences()
        val colorPrimary = prefs.getString("colorPrimary","FF40C4FF")

        holder.txtDiscountText.text = player.discType

        // The stored color is hex without '#', such as "FF40C4FF" read as ARGB. When it equals the
        // default, the layout's own text colors are kept.
        if (colorPrimary != "FF40C4FF"){
            holder.txtAmountDiscount.setTextColor(Color.parseColor("#$colorPrimary"))
            holder.txtDiscountText.setTextColor(Color.parseColor("#$colorPrimary"))
        }

        val paymentSummary = setCurrencyFormat(player.value.toString())
        // Drops the last two characters of the formatted text and appends '-'. For example,
        // 15000.0 gives "15,000.00" and then "Rp. 15,000.-" when the default locale groups with
        // ',' and uses '.' for decimals.
        holder.txtAmountDiscount.text =  StringBuilder().append("Rp. ").append(paymentSummary?.substring(0,paymentSummary.length - 2)).append('-').toString()


        holder.itemView.setOnClickListener {
            // Uses adapterPosition at tap time, so a moved item still reports the right entry.
            onItemClickCallback.onItemClicked(listSummary[holder.adapterPosition])
        }
    }

    fun setCurrencyFormat(amount: String): String? {
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(java.lang.Double.parseDouble(amount))
    }


    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtDiscountText: TextView = itemView.findViewById(R.id.txtDiscountText)
        var txtAmountDiscount: TextView = itemView.findViewById(R.id.txtAmountDiscount)
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: DiscListResponse)
    }
}
