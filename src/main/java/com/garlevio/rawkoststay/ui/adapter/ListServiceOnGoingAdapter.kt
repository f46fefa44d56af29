/*
 * Renders guest service records as rows showing name, quantity, description and a rupiah price.
 * onCreateViewHolder inflates the row layout and keeps the parent context. onBindViewHolder reads
 * the record at the position and lets its detail entries override the name and quantity. It then
 * formats the price through setCurrencyFormat and trims it for display. Records of type "D" show
 * the plain price, and all others show it in parentheses.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.GuestServiceResponse
import java.text.DecimalFormat

class ListServiceOnGoingAdapter (val listGS : ArrayList<GuestServiceResponse>)
    : RecyclerView.Adapter<ListServiceOnGoingAdapter.ListViewHolder>() {

    private lateinit var context: Context

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txServiceName:TextView = itemView.findViewById(R.id.txServiceName)
        var txDesc:TextView = itemView.findViewById(R.id.txDesc)
        var txQty:TextView = itemView.findViewById(R.id.txQty)
        var txPrice:TextView = itemView.findViewById(R.id.txPrice)
    }

    //Function to show item to RecyclerView
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_service_on_going, parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    //Function to bind item
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        Log.e("listGS Position",position.toString())

        val data = listGS[position]
        val serviceType = data.serviceDetails

        holder.txServiceName.text = data.serviceName
        holder.txQty.text = data.quantity.toString()+"x"
        // Each pass overwrites the same two views, so with several details the row ends up showing
        // the last detail's name and quantity rather than the record's own.
        if(serviceType != null && serviceType.size > 0){
            for(dt in serviceType) {
                holder.txServiceName.text = dt.serviceName
                holder.txQty.text = dt.quantity.toString()+"x"
            }
        }
        holder.txDesc.text = data.description
        val amount = setCurrencyFormat(data.pricePerUnit.toString())
        // Dropping the last two characters removes the fractional digits but keeps the separator.
        // With an English-style default locale, 15000 formats to "15,000.00" and is shown as "Rp.
        // 15,000.-".
        val amountNew = "Rp. ${amount.substring(0, amount.length -2)}-"
        if(data.type == "D"){
            holder.txPrice.text = amountNew
        }else{
            holder.txPrice.text = "($amountNew)"
        }

    }

    override fun getItemCount(): Int {
        Log.e("listGS Count",listGS.size.toString())
        return listGS.size
    }

    fun setCurrencyFormat(amount: String): String {
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }

}
