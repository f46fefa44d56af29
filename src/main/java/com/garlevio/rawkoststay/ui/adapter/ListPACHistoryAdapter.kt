/*
 * Shows PAC cash transaction history as RecyclerView rows backed by the caller's own ArrayList,
 * which deleteItem shrinks in place. onCreateViewHolder inflates each row and saves the parent
 * Context. Row clicks and both dialog helpers later use that saved Context. A tap opens the detail
 * screen for that transaction and then passes the item to the registered callback.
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
import com.garlevio.rawkoststay.model.pac.HistoryItem
import com.garlevio.rawkoststay.ui.paccash.history.PACCashHistoryDetailActivity
import java.text.DecimalFormat

class ListPACHistoryAdapter(val listAA: ArrayList<HistoryItem>): RecyclerView.Adapter<ListPACHistoryAdapter.ListViewHolder>() {

    /**
     * Lateinit, so the first row tap throws if setOnItemClickCallback has not run yet.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback

    /**
     * Set only in onCreateViewHolder, so the dialog helpers and row clicks work only after at
     * least one row has been created.
     */
    private lateinit var context: Context

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: HistoryItem)
    }

    class ListViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var txType: TextView = itemView.findViewById(R.id.txType)
        var txDate: TextView = itemView.findViewById(R.id.txDate)
        var txAmount: TextView = itemView.findViewById(R.id.txAmount)
        var txStatus: TextView = itemView.findViewById(R.id.txStatus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_paccash_history,parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listAA.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {

        Log.e("TAG","SIZE : $itemCount")

        val aa = listAA[position]
        holder.txType.text = aa.type
        holder.txDate.text = aa.dateTime
        // The amount goes through its string form, so 1500000 shows as "IDR 1,500,000.00" when the
        // locale uses comma grouping and dot decimals.
        holder.txAmount.text = "IDR " + setCurrencyFormat("${aa.amount}")
        holder.txStatus.text = aa.status


        // The match is exact and case-sensitive on two spellings, and every other status turns
        // red. Both branches set a colour so a recycled holder never keeps the previous row's
        // colour.
        if (aa.status == "Sukses" || aa.status == "SUCCESS") {
            holder.txStatus.setTextColor(context.resources.getColor(R.color.green400))
        }else{
            holder.txStatus.setTextColor(context.resources.getColor(R.color.red400))
        }

        // The Intent uses the item captured at bind time. The callback re-reads the list at the
        // holder's current position, which can point to a different item after removals.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, PACCashHistoryDetailActivity::class.java)
            intent.putExtra("transactionId","${aa.transactionId}")
            context.startActivity(intent)
            onItemClickCallback.onItemClicked(listAA[holder.adapterPosition])

        }
    }
    /**
     * Removes from the same list the constructor received, so the caller's list shrinks too. An
     * index out of range throws IndexOutOfBoundsException, and the full refresh rebinds every row.
     */
    fun deleteItem(index: Int) {
        listAA.removeAt(index)
        notifyDataSetChanged()
    }

    /**
     * Shows a dialog with one button on the saved Context, and the button only dismisses it.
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

    fun setCurrencyFormat(amount: String): String {
        val formatter = DecimalFormat("###,###,##0.00")

        return formatter.format("$amount".toDouble())
    }

}
