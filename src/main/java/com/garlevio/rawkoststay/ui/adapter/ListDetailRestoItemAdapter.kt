/*
 * Shows an order's food items as read-only rows with name, rupiah-formatted price, photo and the
 * quantity followed by "x", e.g. 2 is shown as "2x". A tap on a row passes that row's current item
 * to the registered callback, which must be set before any tap. The preference and dialog helpers
 * use the context captured when the first row view is inflated, so they work only after that.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.detailresto.ItemDetailRestoResponse

import java.text.DecimalFormat
import java.util.ArrayList

class ListDetailRestoItemAdapter(val listDetailItemResto: ArrayList<ItemDetailRestoResponse>) : RecyclerView.Adapter<ListDetailRestoItemAdapter.ListViewHolder>() {
    /**
     * Because this is lateinit, a tap before setOnItemClickCallback is called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback
    private lateinit var context: Context

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleFood: TextView = itemView.findViewById(R.id.titleFood)
        var priceFood: TextView = itemView.findViewById(R.id.priceFood)
        var qtyFood: TextView = itemView.findViewById(R.id.qtyFood)
        var iconFoodDetail: ImageView = itemView.findViewById(R.id.iconFoodDetail)
    }

    /**
     * Formats with grouping and two decimals, e.g. "2500" gives "2,500.00"; a non-numeric amount
     * throws NumberFormatException.
     */
    fun setCurrencyFormat(amount: String): String? {
        val format = DecimalFormat("###,###,##0.00")
        return format.format(amount.toDouble())
    }

    /**
     * Saves qty as text under "itemQuantity" plus the given number, and commit writes it
     * synchronously.
     */
    fun setIncreaseDataRestoOrder(qty: Int, dataLength: Int) {
        val sharedPref = context.getSharedPreferences("dataRestoOrder", Context.MODE_PRIVATE)
        val newPriceOnAdapter = sharedPref.edit()
        newPriceOnAdapter.putString("itemQuantity${dataLength}", "$qty")
        newPriceOnAdapter.commit()
    }

    /**
     * Throws for an index outside the list, and afterwards every row is rebound.
     */
    fun deleteItem(index: Int) {
        listDetailItemResto.removeAt(index)
        notifyDataSetChanged()
    }

    /**
     * Both dialogs need the context from onCreateViewHolder and close when OK is pressed.
     */
    fun dialogError(msg: String) {
        val builderDialog = AlertDialog.Builder(context)
        with(builderDialog) {
            setTitle("Warning")
            setIcon(R.mipmap.ic_dip)
            setPositiveButton("OK") { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
            }
            setMessage(msg)
            show()
        }
    }

    fun dialogSuccess(msg: String) {
        val builderDialog = AlertDialog.Builder(context)
        with(builderDialog) {
            setTitle("Success")
            setIcon(R.mipmap.ic_dip)
            setPositiveButton("OK") { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
            }
            setMessage(msg)
            show()
        }
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: ItemDetailRestoResponse?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.detail_item_resto_food, parent, false)
        // Kept for the preference and dialog helpers, which fail if called before any row is
        // created.
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listDetailItemResto.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        Log.e("TAG", "SIZE : $itemCount")
        val data = listDetailItemResto[position]
        holder.titleFood.text = data.name
        val formatIdr = setCurrencyFormat(data.price.toString())
        // cuts the two decimal digits, e.g. "12,000.00" is shown as "12,000.-"
        holder.priceFood.text = "Rp. " + formatIdr?.substring(0, formatIdr.length - 2) + "-"
        holder.qtyFood.text = "${data.quantity}x"
        // The !! throws NullPointerException when quantity is null, so every bound item needs a
        // quantity.
        val totalOrder = data.quantity!!.toInt()
        Glide.with(holder.itemView.context)
            .load(data.photos)
            .fitCenter()
            .into(holder.iconFoodDetail)

        holder.itemView.setOnClickListener {
            // The position is read at tap time, so the item matches the row's current place after
            // deletions.
            onItemClickCallback.onItemClicked(listDetailItemResto[holder.adapterPosition])
        }
    }
}
