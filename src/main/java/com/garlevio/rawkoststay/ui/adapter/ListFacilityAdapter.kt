/*
 * Shows each facility's name as one text row, drawn from the constructor list, which the adapter
 * never changes. A tapped row's facility goes to onItemClickCallback, which the caller must assign
 * before any tap.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.FacilityResponse

class ListFacilityAdapter(val listFacility: ArrayList<FacilityResponse>) : RecyclerView.Adapter<ListFacilityAdapter.ListViewHolder>(){
    /**
     * Public lateinit, assigned directly by the caller. A click before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClickCallback: OnItemClickCallback



    interface OnItemClickCallback{
        fun onItemClicked(data:FacilityResponse)
    }


    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtFacilityName: TextView = itemView.findViewById(R.id.txtFacilityName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_facility, parent, false)
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listFacility.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val response = listFacility[position]
        holder.txtFacilityName.text = response.facilityName


        // Reads the facility at the holder's current adapter position when the click happens, not
        // at bind time.
        holder.itemView.setOnClickListener { onItemClickCallback.onItemClicked(listFacility[holder.adapterPosition]) }
    }
}
