/*
 * Shows location images in rows from the constructor list, loading each image address with Glide,
 * or a bundled placeholder when the address is null or empty. The list is only read, never
 * refilled. A tap sends the row's item to the callback registered through setOnItemClickCallback,
 * which must be called before any row is clicked.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.service.GambarLokasiResponse
import java.text.DecimalFormat

class ListGambarLokasiAdapter(val listSummary: ArrayList<GambarLokasiResponse>) : RecyclerView.Adapter<ListGambarLokasiAdapter.ListViewHolder>(){
    /**
     * Private lateinit set only by setOnItemClickCallback. A click before that throws.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }


    interface OnItemClickCallback{
        fun onItemClicked(data:GambarLokasiResponse)
    }


    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageBG: ImageView = itemView.findViewById(R.id.imageBG)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_detail_event_horizontal, parent, false)
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listSummary.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val response = listSummary[position]
        if(!response.urlImg.isNullOrEmpty()){
            Glide.with(holder.itemView.context)
                .load(response.urlImg)
                .fitCenter()
                .into(holder.imageBG)
        }else{
            // Clearing cancels a load that may still be pending from a previous binding of this
            // recycled view, so it cannot overwrite the placeholder.
            Glide.with(holder.itemView.context).clear(holder.imageBG)
            holder.imageBG.setImageResource(R.mipmap.test_event)
        }


        // Looks the item up by the holder's current adapter position when the row is clicked.
        holder.itemView.setOnClickListener { onItemClickCallback.onItemClicked(listSummary[holder.adapterPosition]) }
    }


    /**
     * Parses the text as a double and formats it with thousands grouping and exactly two decimals,
     * e.g. "750" gives "750.00". Non-numeric text throws NumberFormatException.
     */
    fun setCurrencyFormat(amount: String) : String{
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }
}
