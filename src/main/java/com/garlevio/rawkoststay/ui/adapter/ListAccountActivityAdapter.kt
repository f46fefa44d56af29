/*
 * Shows a list of AccountActivity records in a RecyclerView, with one item_account_activity row
 * for each record. A tapped record is handed on in two ways: its id is written to the
 * detailAccountActivity shared preferences before DetailAccountBillsActivity is started, and the
 * record itself is passed to the registered OnItemClickCallback. The context used for preferences,
 * activity starts and dialogs is taken from the parent in onCreateViewHolder, so it exists only
 * after the first row is created. The adapter holds the caller's list by reference, so deleteItem
 * changes that list too.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.AccountActivity
import com.garlevio.rawkoststay.ui.account.accountactivity.DetailAccountBillsActivity

@Suppress("DEPRECATION", "NAME_SHADOWING")
class ListAccountActivityAdapter(val listAA: ArrayList<AccountActivity>) : RecyclerView.Adapter<ListAccountActivityAdapter.ListViewHolder>() {
    private lateinit var context : Context

    /**
     * Must be set through setOnItemClickCallback before any row is tapped, because reading this
     * unset lateinit property throws UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_account_activity, parent, false)
        context = parent.context

        return ListViewHolder(root)
    }

    override fun getItemCount(): Int {
        return listAA.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        Log.e("TAG", "SIZE : $itemCount")

        val itemAAData = listAA[position]

        holder.titleDate.text = itemAAData.dates
        holder.txtPeriod.text = itemAAData.period
        holder.txtRoom.text = itemAAData.room
        holder.txtHotelName.text = itemAAData.hotelName
        // The rate is shown without formatting after the prefix, so a rate of 150000 gives "Rp.
        // 150000", and a poin of 12 gives "12 Points".
        holder.txtRate.text = "Rp. " + itemAAData.rate
        holder.txtPoint.text = "${itemAAData.poin} Points"

        holder.itemView.setOnClickListener {

            val preferences = context.getSharedPreferences("detailAccountActivity", Context.MODE_PRIVATE)
            val editor = preferences.edit()
            // The id is stored as a string, and commit writes it synchronously, so it is saved
            // before the detail screen is started.
            editor.putString("id", itemAAData.id.toString())
            editor.commit()

            context.startActivity(Intent(context, DetailAccountBillsActivity::class.java))
            // adapterPosition is read when the row is tapped, so the callback gets the item now at
            // that row even if the list shifted after binding.
            onItemClickCallback.onItemClicked(listAA[holder.adapterPosition])

        }

    }
    class ListViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleDate: TextView = itemView.findViewById(R.id.titleDate)
        var txtPeriod: TextView = itemView.findViewById(R.id.txtPeriod)
        var txtRoom: TextView = itemView.findViewById(R.id.txtRoom)
        var txtRate: TextView = itemView.findViewById(R.id.txtRate)
        var txtPoint: TextView = itemView.findViewById(R.id.txtPoint)
        var txtHotelName: TextView = itemView.findViewById(R.id.txtHotelName)
    }
    /**
     * index must be from 0 to size minus 1, or removeAt throws; notifyDataSetChanged then rebinds
     * every visible row.
     */
    fun deleteItem(index: Int) {
        listAA.removeAt(index)
        notifyDataSetChanged()
    }

    /**
     * Uses the context captured in onCreateViewHolder, so calling this or dialogSuccess before any
     * row is created throws.
     */
    fun dialogError(msg: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, id ->
            dialog.dismiss()
        }

        builder.setMessage(msg)
        builder.show()
    }

    fun dialogSuccess(msg: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, id ->
            dialog.dismiss()
        }

        builder.setMessage(msg)
        builder.show()
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: AccountActivity)
    }

}
