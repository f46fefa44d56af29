/*
 * Shows an order's food items as editable rows with name, rupiah-formatted price, quantity and a
 * Glide-loaded photo. The minus and plus buttons change a per-row counter. Each change is saved to
 * the "dataRestoOrder" shared preferences under a key built from the item's index, and then the
 * row's item is passed to the registered callback. The context is captured when the first row view
 * is inflated, so the preference and dialog helpers work only after that.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.detailresto.ItemDetailRestoResponse

import java.text.DecimalFormat
import java.util.ArrayList

/**
 * The list is kept by reference, so deleteItem also changes the caller's list.
 */
class ListDetailRestoAdapter(val listDetailItemResto: ArrayList<ItemDetailRestoResponse>) : RecyclerView.Adapter<ListDetailRestoAdapter.ListViewHolder>() {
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
        var btnMinusItem: RelativeLayout = itemView.findViewById(R.id.btnMinusItem)
        var iconPlusItem: RelativeLayout = itemView.findViewById(R.id.iconPlusItem)
    }

    fun setCurrencyFormat(amount: String): String? {
        val format = DecimalFormat("###,###,##0.00")
        return format.format(amount.toDouble())
    }

    /**
     * Stores qty as text under "itemQuantity" plus the given number, e.g. qty 3 with number 5
     * gives itemQuantity5 = "3"; commit writes at once on the calling thread.
     */
    fun setIncreaseDataRestoOrder(qty: Int, dataLength: Int) {
        val sharedPref = context.getSharedPreferences("dataRestoOrder", Context.MODE_PRIVATE)
        val newPriceOnAdapter = sharedPref.edit()
        newPriceOnAdapter.putString("itemQuantity${dataLength}", "$qty")
        newPriceOnAdapter.commit()
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list; notifyDataSetChanged rebinds
     * every row, which restarts each row's counter from its item's quantity.
     */
    fun deleteItem(index: Int) {
        listDetailItemResto.removeAt(index)
        notifyDataSetChanged()
    }

    /**
     * Needs the context set in onCreateViewHolder, and the OK button only dismisses the dialog.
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
        fun onItemClicked(data: ItemDetailRestoResponse)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.detail_item_food, parent, false)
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
        val totalOrder = data.quantity
        // cuts the two decimal digits, e.g. "12,000.00" is shown as "12,000.-"
        holder.priceFood.text = "Rp. " + formatIdr?.substring(0, formatIdr.length - 2) + "-"
        holder.qtyFood.text = "${data.quantity}"
        // Throws if quantity is null; the counter lives only in the click closures below and is
        // never written back to data.quantity.
        var counterOrder = totalOrder!!
        if (data != null) {
            Glide.with(holder.itemView.context)
                .load(data.photos)
                .fitCenter()
                .into(holder.iconFoodDetail)
        } else {
            holder.iconFoodDetail.setImageResource(R.mipmap.example_food)
        }

        holder.btnMinusItem.setOnClickListener {
            // The counter floors at zero: 3 becomes 2, 1 becomes 0, and 0 stays 0.
            if (counterOrder <= 1) {
                holder.qtyFood.text = "$counterOrder"
                counterOrder = 0
            } else {
                counterOrder--
            }

            holder.qtyFood.text = "$counterOrder"
            // Nothing is saved when the item has no index.
            data.index?.let { it1 -> setIncreaseDataRestoOrder(counterOrder, it1) }
            // adapterPosition is read at click time, so the item passed on matches the row's
            // current place even after deletions.
            onItemClickCallback.onItemClicked(listDetailItemResto[holder.adapterPosition])
        }

        holder.iconPlusItem.setOnClickListener {
            // There is no upper bound, so 5 becomes 6, which is saved and shown the same way as
            // for minus.
            counterOrder++
            data.index?.let { it1 -> setIncreaseDataRestoOrder(counterOrder, it1) }

            holder.qtyFood.text = "$counterOrder"
            onItemClickCallback.onItemClicked(listDetailItemResto[holder.adapterPosition])
        }

        // A tap elsewhere on the row passes the item without changing its quantity.
        holder.itemView.setOnClickListener {
            onItemClickCallback.onItemClicked(listDetailItemResto[holder.adapterPosition])
        }
    }
}
