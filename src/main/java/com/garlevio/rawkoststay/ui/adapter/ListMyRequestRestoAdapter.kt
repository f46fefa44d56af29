/*
 * Shows a list of ordered services as rows with name and quantity, unit price, subtotal in rupiah,
 * and a picture loaded by Glide or a bundled fallback. The host must call setOnItemClickCallback
 * before any row is clicked, and may call dialogError or dialogSuccess only after RecyclerView has
 * created a view holder, because both lateinit fields are assigned only then. deleteItem changes
 * the list passed in and redraws every row.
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
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.myrequest.MyRequestModel

import java.text.DecimalFormat

class ListMyRequestRestoAdapter(val listMyRequest: ArrayList<MyRequestModel>) :
    RecyclerView.Adapter<ListMyRequestRestoAdapter.ListViewHolder>() {

    private val api: ApiService = ApiFactory.apiService
    /**
     * Taken from the parent in onCreateViewHolder and read only by the two dialog methods.
     */
    private lateinit var context: Context
    private lateinit var onItemClickCallback: OnItemClickCallback

    class ListViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var txtName = itemView.findViewById<TextView>(R.id.txtName)
        var txtPrice = itemView.findViewById<TextView>(R.id.txtPrice)
        var txtSubTotal = itemView.findViewById<TextView>(R.id.txtSubTotal)
        var iconFood = itemView.findViewById<ImageView>(R.id.iconFood)

    }

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_information, parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listMyRequest.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val myRequest = listMyRequest[position]
        holder.txtName.text = myRequest.namaService + " " + "(x" + myRequest.qty + ")"
        val getHarga = setCurrencyFormat(myRequest.harga.toString())
        // The formatted price loses its last two characters and gets a dash: 15000 formats to
        // 15,000.00 and shows as Rp. 15,000.- (separators follow the default locale).
        holder.txtPrice.text = "Price : Rp. " + getHarga.substring(0, getHarga.length - 2) + "-"
        // The subtotal is qty times harga, both required to be non-null here: qty 2 and harga
        // 15000 give 30000, shown as Rp. 30,000.-.
        val getSubTotal = setCurrencyFormat(
            (myRequest.qty!!.times(
                myRequest.harga!!
            )).toString()
        )
        holder.txtSubTotal.text = "Subtotal : " + "Rp. " + getSubTotal.substring(
            0,
            getSubTotal.length - 2
        ) + "-"
        if (myRequest.urlImage != null) {
            Glide.with(holder.itemView.context)
                .load(myRequest.urlImage)
                .fitCenter()
                .into(holder.iconFood)
        } else {
            holder.iconFood.setImageResource(R.mipmap.example_food)
        }

        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not when the row was bound, so it
            // follows rows that moved since binding.
            onItemClickCallback.onItemClicked(listMyRequest[holder.adapterPosition])
        }
    }

    /**
     * Parses the text as a double and always keeps two decimals with grouped thousands; text that
     * is not a number throws NumberFormatException.
     */
    fun setCurrencyFormat(amount: String): String {
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: MyRequestModel)
    }

    fun deleteItem(index: Int) {
        // Throws if index is outside the list; notifyDataSetChanged rebinds all rows rather than
        // animating a single removal.
        listMyRequest.removeAt(index)
        notifyDataSetChanged()
    }

    fun dialogError(msg: String) {
        val tmsgconf = AlertDialog.Builder(context)
        tmsgconf.setTitle("Warning")
        tmsgconf.setIcon(R.mipmap.ic_dip)
        tmsgconf.setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
        tmsgconf.setMessage(msg)
        tmsgconf.show()
    }

    fun dialogSuccess(msg: String) {
        val tmsgconf = AlertDialog.Builder(context)
        tmsgconf.setTitle("Success")
        tmsgconf.setIcon(R.mipmap.ic_dip)
        tmsgconf.setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
        tmsgconf.setMessage(msg)
        tmsgconf.show()
    }
}
