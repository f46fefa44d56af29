/*
 * Shows promotion vouchers in a RecyclerView, reading from and removing items in the caller's own
 * ArrayList. onCreateViewHolder saves the parent Context for the dialog helpers. onBindViewHolder
 * fills in the title, description and a date range, loads the promo image with Glide, and sends
 * row taps to the registered callback.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.PayloadVoucherResponse

class ListPromotionAdapter(val listPromotion: ArrayList<PayloadVoucherResponse>): RecyclerView.Adapter<ListPromotionAdapter.ListViewHolder>() {

    /**
     * Lateinit, so a row tap before setOnItemClickCallback has run throws.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback

    /**
     * Assigned only when a holder is created, so dialogError and dialogSuccess need at least one
     * row to have been inflated.
     */
    private lateinit var context: Context

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: PayloadVoucherResponse)
    }

    class ListViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        var txtDate: TextView = itemView.findViewById(R.id.txtDate)
        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        var txtDescription: TextView = itemView.findViewById(R.id.txtDescription)
        var rlBackgroundRoomImage: ImageView = itemView.findViewById(R.id.rlBackgroundRoomImage)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_promotion,parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listPromotion.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val aa = listPromotion[position]
        holder.txtDescription.text = aa.deskripsiPromo
        holder.txtTitle.text = aa.judulPromo
        // Joins both date strings as they are with " sd " and does no parsing or formatting.
        holder.txtDate.text = aa.tglMulaiPromo + " sd " + aa.tglAkhirPromo
        // Glide uses the row's own context here, not the saved field. Calling into() on a recycled
        // ImageView cancels that view's earlier pending load before this image is applied.
        Glide.with(holder.itemView.context)
            .load(aa.gbrPromo)
            .fitCenter()
            .into(holder.rlBackgroundRoomImage)
        holder.itemView.setOnClickListener {
            // Looks up the item at the holder's current adapterPosition, so the item stays correct
            // after deleteItem shifts rows.
            onItemClickCallback.onItemClicked(listPromotion[holder.adapterPosition])
        }
    }

    /**
     * Mutates the constructor's list, so the caller sees the removal. An index out of range throws
     * IndexOutOfBoundsException, and every visible row is rebound.
     */
    fun deleteItem(index: Int) {
        listPromotion.removeAt(index)
        notifyDataSetChanged()
    }

    /**
     * Shows a warning dialog on the saved Context, whose single button only dismisses it.
     */
    fun dialogError(msg: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") {dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Works like dialogError except for the "Success" title.
     */
    fun dialogSuccess(msg: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") {dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

}
