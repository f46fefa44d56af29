/*
 * Shows a mutable list of PayloadVoucherResponse promotions in a RecyclerView, one
 * item_promotion_2 row each. onCreateViewHolder inflates the row and records the parent context,
 * which the two dialog helpers later reuse. onBindViewHolder fills the title, description and date
 * range, loads the image through Glide with rounded corners, and sends a tapped item to the
 * registered callback. The list belongs to the caller and can shrink through deleteItem, which
 * shifts the remaining rows. The callback has to be registered before the first tap.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.PayloadVoucherResponse

class ListPromotionAdapter2(val listPromotion: ArrayList<PayloadVoucherResponse>) : RecyclerView.Adapter<ListPromotionAdapter2.ListViewHolder>() {
    /**
     * Set in onCreateViewHolder and reused by both dialog helpers; calling either helper before
     * the first row is created throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * Must be set through setOnItemClickCallback before any row is tapped, otherwise the click
     * listener throws UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_promotion_2, parent, false)
        context = parent.context
        return ListViewHolder(view)

    }

    override fun getItemCount(): Int = listPromotion.size

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val promotion: PayloadVoucherResponse? = listPromotion[position]
        holder.txtDescription.setText(promotion!!.deskripsiPromo)
        holder.txtTitle.setText(promotion.judulPromo)
        // Joins the start and end strings with " sd ", so the values A and B show as "A sd B".
        holder.txtDate.setText(promotion.tglMulaiPromo+" sd "+promotion.tglAkhirPromo)

        Glide.with(holder.itemView.context)
            .load(promotion!!.gbrPromo)
            .fitCenter()
            .transform(RoundedCorners(20))
            .into(holder.rlBackgroundRoomImage);




        holder.itemView.setOnClickListener {
            // Reads the position at tap time rather than the bound position, because deleteItem
            // can shift rows; NO_POSITION means the row is no longer in the data set.
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) onItemClickCallback.onItemClicked(listPromotion[pos])
        }
    }
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtDate: TextView
        var txtTitle: TextView
        var txtDescription: TextView
        var rlBackgroundRoomImage : ImageView

        init {

            txtDate = itemView.findViewById(R.id.txtDate)
            txtTitle = itemView.findViewById(R.id.txtTitle)
            txtDescription = itemView.findViewById(R.id.txtDescription)
            rlBackgroundRoomImage = itemView.findViewById(R.id.rlBackgroundRoomImage)
        }
    }

    interface OnItemClickCallback{
        fun onItemClicked(data: PayloadVoucherResponse)
    }

    /**
     * Removes the entry from the shared list and rebinds every row; an index outside 0 until size
     * throws IndexOutOfBoundsException.
     */
    fun deleteItem(index: Int) {
        listPromotion.removeAt(index)
        notifyDataSetChanged()
    }

    fun dialogError(msg:String){
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        // Set a title for alert dialog
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)

        builder.setPositiveButton("OK") { dialog,_ ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    fun dialogSuccess(msg:String){

        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        // Set a title for alert dialog
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)

        builder.setPositiveButton("OK") { dialog,_ ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        builder.show()

    }

}
