/*
 * Binds a list of guest service details to rows showing the service name, the quantity times the
 * unit price, and a net amount. The net amount comes from the response when it is present and is
 * otherwise computed as quantity times unit price. The adapter keeps the Context of the last
 * created view holder. Its alert dialog helpers use that Context, so they only work after at least
 * one row has been created. deleteItem edits the same ArrayList the caller passed in and then
 * redraws the whole list.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.ServiceDetailResponse
import java.text.DecimalFormat

class ListServiceDetailsAdapter(val listSD: ArrayList<ServiceDetailResponse>) :
    RecyclerView.Adapter<ListServiceDetailsAdapter.ListViewHolder>() {
    /**
     * Set in onCreateViewHolder. It is read by dialogError and dialogSuccess.
     */
    private lateinit var context: Context
    private lateinit var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_guest_service, parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listSD.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        Log.e("TAG", "SIZE : $itemCount")
        val response: ServiceDetailResponse = listSD[position]

        holder.txtServiceName.text = response.serviceName

        val formatRp =
            setCurrencyFormat(response.pricePerUnit.toString())
        // A unit price of 25000 with quantity 3 shows as "3x Rp25,000.,-": the trimmed text keeps
        // the decimal separator.
        holder.txtQTY.text = "${response.quantity}x Rp${formatRp?.substring(0, formatRp.length - 2)},-"

        // In Kotlin, calling toString on null gives "null", so this test checks that net is
        // non-null.
        if (response.net.toString() != "null") {
            val formatNet = setCurrencyFormat(response.net.toString())
            holder.txtNet.text =
                "Rp. ${formatNet?.substring(0, formatNet.length - 2)}-"
        }else {
            // Both values are truncated to Int before multiplying. For example, unit price 25000
            // and quantity 3 give 75000, shown as "Rp. 75,000.-".
            val net: Int? = response.pricePerUnit?.toInt()?.let { price -> response.quantity?.toInt()?.times(price) }
            val formatNet = setCurrencyFormat(net.toString())
            holder.txtNet.text =
                "Rp. ${formatNet?.substring(0, formatNet.length - 2)}-"
        }
    }

    fun setCurrencyFormat(amount: String): String? {
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtNet: TextView = itemView.findViewById(R.id.txtNet)
        var txtQTY: TextView = itemView.findViewById(R.id.txtQTY)
        var txtServiceName: TextView = itemView.findViewById(R.id.txtServiceName)
    }

    /**
     * Removes the entry from the shared list. The full refresh rebinds every row, so rows after
     * the removed index shift up by one. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    fun deleteItem(index: Int) {
        listSD.removeAt(index)
        notifyDataSetChanged()
    }

    /**
     * Shows a "Warning" alert with the message, whose OK button only dismisses it.
     */
    fun dialogError(msg: String) {
        val materialAlertDialogBuilder = AlertDialog.Builder(context)
        materialAlertDialogBuilder.setTitle("Warning")
        materialAlertDialogBuilder.setIcon(R.mipmap.ic_dip)
        materialAlertDialogBuilder.setPositiveButton(
            "OK"
        ) { dialogInterface: DialogInterface, i: Int ->
            dialogInterface.dismiss()
        }
        materialAlertDialogBuilder.setMessage(msg)
        materialAlertDialogBuilder.show()
    }

    fun dialogSuccess(msg: String) {
        val materialAlertDialogBuilder = AlertDialog.Builder(context)
        materialAlertDialogBuilder.setTitle("Success")
        materialAlertDialogBuilder.setIcon(R.mipmap.ic_dip)
        materialAlertDialogBuilder.setPositiveButton(
            "OK"
        ) { dialogInterface: DialogInterface, i: Int ->
            dialogInterface.dismiss()
        }
        materialAlertDialogBuilder.setMessage(msg)
        materialAlertDialogBuilder.show()
    }

    interface OnItemClickCallback{
        fun onItemClicked(data: ServiceDetailResponse)
    }

}
