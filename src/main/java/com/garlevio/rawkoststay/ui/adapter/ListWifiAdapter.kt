/*
 * Shows each wifi entry's name and password in a row and hands the tapped entry to a callback.
 * setOnItemClickCallback must be called before any tap because the callback field is lateinit.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.PayloadWifiResponse

class ListWifiAdapter (val listWifi: ArrayList<PayloadWifiResponse>) : RecyclerView.Adapter<ListWifiAdapter.ListViewHolder>(){

    private lateinit var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wifi, parent, false)
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listWifi.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val player = listWifi[position]

        holder.txtNameWifi.text = player.name
        holder.txtPasswordWifi.text = player.password

        holder.itemView.setOnClickListener {
            // Looks the entry up by adapterPosition at tap time rather than by the bound position,
            // so the result stays right after items move.
            onItemClickCallback.onItemClicked(listWifi[holder.adapterPosition])
        }
    }

    /**
     * Finds the two text views once per inflated row, so rebinding reuses them without searching
     * the layout again.
     */
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtNameWifi: TextView = itemView.findViewById(R.id.txtNameWifi)
        var txtPasswordWifi: TextView = itemView.findViewById(R.id.txtPasswordWifi)
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: PayloadWifiResponse)
    }
}
