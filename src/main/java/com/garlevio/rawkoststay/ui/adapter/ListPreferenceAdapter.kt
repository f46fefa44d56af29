/*
 * Lists included facility names from a caller-owned ArrayList, with one dash-prefixed row per
 * item. Tapping a row passes the item at the holder's current position to the registered callback.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.IncludeResponse
import java.text.DecimalFormat

class ListPreferenceAdapter(val listPreference: ArrayList<IncludeResponse>): RecyclerView.Adapter<ListPreferenceAdapter.ListViewHolder>() {

    /**
     * Lateinit, so tapping a row before setOnItemClickCallback has run throws.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: IncludeResponse)
    }

    class ListViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var txtFacilityName: TextView = itemView.findViewById(R.id.txtFacilityName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_include_preference,parent, false)
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listPreference.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val aa = listPreference[position]
        holder.txtFacilityName.text = "- " + aa.facilityName
        holder.itemView.setOnClickListener {
            // Reads adapterPosition at tap time, not the bound position, so the item passed is the
            // one the row shows now.
            onItemClickCallback.onItemClicked(listPreference[holder.adapterPosition])
        }

    }

    /**
     * Turns "2500" into "2,500.00" with comma-grouping locale symbols, and text that is not a
     * number throws NumberFormatException.
     */
    fun setCurrencyFormat(amount: String): String {
        val formatter = DecimalFormat("###,###,##0.00")

        return formatter.format("$amount".toDouble())
    }
}
