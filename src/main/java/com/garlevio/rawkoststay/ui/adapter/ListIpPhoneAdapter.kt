/*
 * Lists IP phone entries as a name plus an icon, loading each icon with Glide and showing a local
 * fallback icon when an entry has no image. A tap on a row passes that row's current entry to the
 * callback set by setOnItemClickCallback, which must be registered before any row is tapped.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.ipphone.IpphonePayloadResponse
import java.util.ArrayList

class ListIpPhoneAdapter (val listIpPhone: ArrayList<IpphonePayloadResponse>)
    : RecyclerView.Adapter<ListIpPhoneAdapter.ListViewHolder>(){

    /**
     * Reading it before setOnItemClickCallback has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var txtNameIpPhone: TextView = itemView.findViewById(R.id.txtNameIpPhone)
        var iconIpPhone: ImageView = itemView.findViewById(R.id.iconIpPhone)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ipphone, parent, false)
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listIpPhone.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val ipphonePayloadResponse = listIpPhone[position]
        holder.txtNameIpPhone.text = ipphonePayloadResponse.name
        // Holders are recycled, so the fallback path first clears any Glide request still aimed at
        // this ImageView; otherwise a load started for an earlier entry could finish later and
        // replace the fallback icon.
        if (ipphonePayloadResponse.image != null){
            Glide.with(holder.itemView.context)
                .load(ipphonePayloadResponse.image)
                .fitCenter()
                .into(holder.iconIpPhone)
        }else{
            Glide.with(holder.itemView.context).clear(holder.iconIpPhone)
            holder.iconIpPhone.setImageResource(R.mipmap.ic_fo)
        }

        // adapterPosition is read when the row is tapped, so the entry passed matches the row's
        // position at that moment.
        holder.itemView.setOnClickListener {
            onItemClickCallback.onItemClicked(listIpPhone[holder.adapterPosition])
        }
    }
    interface OnItemClickCallback {
        fun onItemClicked(data: IpphonePayloadResponse)
    }
}
