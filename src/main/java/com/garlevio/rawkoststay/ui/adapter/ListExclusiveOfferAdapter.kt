/*
 * Shows a list of promotion payloads as rows, each holding one promo image with rounded corners,
 * or a bundled placeholder when the payload has no image address. Rows are read straight from the
 * constructor list. filterList and update refill that same list in place and then call
 * notifyDataSetChanged, so the row count follows the new contents. A tapped row's payload goes to
 * onItemClickCallback.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.PayloadResponse
import java.text.DecimalFormat

class ListExclusiveOfferAdapter(val listExclusive: ArrayList<PayloadResponse>) : RecyclerView.Adapter<ListExclusiveOfferAdapter.ListViewHolder>(){
    /**
     * Set only inside onCreateViewHolder, so reading it before the first view holder exists
     * throws.
     */
    private lateinit var context: Context
    /**
     * Must be assigned before any row is tapped, or the click listener's lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClickCallback: OnItemClickCallback

    private var courseModalArrayList: ArrayList<PayloadResponse>? = listExclusive

    interface OnItemClickCallback{
        fun onItemClicked(data:PayloadResponse)
    }
    /**
     * courseModalArrayList aliases listExclusive from construction, so clearing and refilling
     * it replaces the constructor list's contents.
     */
    fun filterList(filterllist: ArrayList<PayloadResponse>) {
        // The argument must be a different list object from listExclusive, because it is read
        // after this clear.
        courseModalArrayList!!.clear()
        courseModalArrayList!!.addAll(filterllist)
        notifyDataSetChanged()
        Log.e("TAG", "ListAreaAdapter - filterList : ${courseModalArrayList!!.size}")
    }

    /**
     * Same effect as filterList.
     */
    fun update(filterllist: ArrayList<PayloadResponse>) {
        courseModalArrayList!!.clear()
        courseModalArrayList!!.addAll(filterllist)
        notifyDataSetChanged()
        Log.e("TAG", "ListAreaAdapter - update")
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlBackgroundRoomImage: ImageView = itemView.findViewById(R.id.rlBackgroundRoomImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_promotion_exclusive, parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listExclusive.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val response = listExclusive[position]
        // Points the alias back at the constructor list, so later refills still write into the
        // list that getItemCount and binding read.
        courseModalArrayList = listExclusive
        if(!response.gbrPromo.isNullOrEmpty()){
            Glide.with(holder.itemView.context)
                .load(response.gbrPromo)
                .fitCenter()
                .transform(RoundedCorners(20))
                .into(holder.rlBackgroundRoomImage)
        }else{
            // Clearing cancels any load still pending for this recycled view, so an image
            // requested for an earlier row cannot replace the placeholder.
            Glide.with(holder.itemView.context).clear(holder.rlBackgroundRoomImage)
            holder.rlBackgroundRoomImage.setImageResource(R.mipmap.test_event)
        }


        // The item is looked up by the holder's position when the click happens, not by the
        // position captured at bind time.
        holder.itemView.setOnClickListener { onItemClickCallback.onItemClicked(listExclusive[holder.adapterPosition]) }
    }


    /**
     * Parses the amount as a double, groups thousands and keeps two decimals. For example
     * "1500000" gives "1,500,000.00" with English-locale separators, and non-numeric text throws
     * NumberFormatException.
     */
    fun setCurrencyFormat(amount: String) : String{
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }
}
