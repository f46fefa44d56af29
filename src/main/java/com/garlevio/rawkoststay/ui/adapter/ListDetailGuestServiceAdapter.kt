/*
 * Binds each guest service record to a transaction row showing its name, reference number,
 * formatted amount and date, with an inner list of its service details. Each bind also saves data
 * to shared preferences: Room Charge and Checkout values go to "downloadPDF", and every item is
 * written under a numbered slot in "dataTransactionDownload" along with a running count. An
 * identity map records which slot each item object already owns, so rebinding the same object
 * rewrites its slot instead of adding a new one. The context is captured when a view holder is
 * first created, so binding and the dialog methods depend on that having happened.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.GuestServiceResponse
import com.garlevio.rawkoststay.model.room.ServiceDetailResponse
import java.text.DecimalFormat
import java.util.IdentityHashMap

class ListDetailGuestServiceAdapter(val listGS: ArrayList<GuestServiceResponse>) :
    RecyclerView.Adapter<ListDetailGuestServiceAdapter.ListViewHolder>() {

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtBillNo: TextView = itemView.findViewById(R.id.txtBillNo)
        var txtDate: TextView = itemView.findViewById(R.id.txtDate)
        var txtAmount: TextView = itemView.findViewById(R.id.txtAmount)
        var txtServiceName: TextView = itemView.findViewById(R.id.txtServiceName)

        var rvGS2: RecyclerView = itemView.findViewById(R.id.rvGS2)

        var divider1: RelativeLayout = itemView.findViewById(R.id.divider1)
        var rootGS: LinearLayout = itemView.findViewById(R.id.rootGS)
    }

    private var dataSD: List<ServiceDetailResponse>? = null
    private var listSD: ArrayList<ServiceDetailResponse> = ArrayList()
    /**
     * Keyed by object identity rather than equals, so two distinct but equal records each get
     * their own slot, while a row scrolled back into view reuses the slot from its first bind.
     */
    private val downloadIndex = IdentityHashMap<GuestServiceResponse, Int>()
    /**
     * Set in onCreateViewHolder; calling a dialog method before any holder exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    interface OnItemClickCallback {
        fun onItemClicked(data: GuestServiceResponse)
    }

    private lateinit var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transaction_aa, parent, false)
        context = parent.context

        return ListViewHolder(view)
    }

    override fun getItemCount(): Int = listGS.size

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val data = listGS[position]

        holder.rvGS2.setHasFixedSize(true)
        holder.rvGS2.layoutManager = LinearLayoutManager(context)

        holder.txtServiceName.text = data.serviceName
        holder.txtBillNo.text = data.reffNo

        // A null net prints as "null", so the row falls back to the unit price. Formatting 150000
        // gives "150,000.00", and dropping the last two characters then adding "-" shows "Rp.
        // 150,000.-".
        if (data.net.toString() != "null") {
            val amount = setCurrencyFormat(data.net.toString())
            holder.txtAmount.text = "Rp. " + amount
                ?.substring(0, amount.length - 2) + "-"
        } else {
            val amount = setCurrencyFormat(data.pricePerUnit.toString())
            holder.txtAmount.text = "Rp. " + amount
                ?.substring(0, amount.length - 2) + "-"
        }

        // commit writes synchronously on the binding thread, and a null net is stored as the text
        // "null".
        if (data.serviceName.toString() == "Room Charge") {
            val editor = context.getSharedPreferences("downloadPDF", Context.MODE_PRIVATE).edit()
            editor.putString("roomCharge", data.net.toString())
            editor.putString("roomChargeRefNo", data.reffNo)
            editor.putString("roomChargecDate", data.cdate)
            editor.commit()
        }

        if (data.serviceName.toString() == "Checkout") {
            val editor = context.getSharedPreferences("downloadPDF", Context.MODE_PRIVATE).edit()
            editor.putString("Checkout", data.pricePerUnit.toString())
            editor.commit()
        }

        holder.txtServiceName.text = data.serviceName

        // Keeps the first ten characters of the timestamp; any shorter value, including a null
        // date printed as "null", throws StringIndexOutOfBoundsException.
        holder.txtDate.text = data.cdate.toString().substring(0, 10)

        // Clears the nested adapter so a recycled holder does not keep the previous row's details
        // when this item has none.
        holder.rvGS2.adapter = null
        data.serviceDetails?.let { onGetDataServiceDetails(it, holder) }

        // Stores this item under its index of the download list; a new item takes the next index
        // and bumps the stored count
        var dataSize = context.getSharedPreferences(
            "dataTransactionDownload",
            Context.MODE_PRIVATE
        ).getString("dataSize", "0")
        val knownIndex = downloadIndex[data]
        // For example, with "dataSize" at "3", a new item takes slot 3 and writes itemDate3,
        // itemAmount3 and so on. A non-numeric stored count makes toInt throw.
        var dataSizeInt = knownIndex ?: dataSize?.toInt()!!

        val editor = context.getSharedPreferences("dataTransactionDownload", Context.MODE_PRIVATE).edit()
        editor.putString(
            "itemDate" + dataSizeInt,
            data.cdate.toString().substring(0, 10)
        )

        editor.putString(
            "itemDescription" + dataSizeInt,
            data.serviceName
        )

        editor.putString(
            "itemBillNo" + dataSizeInt,
            data.reffNo
        )

        editor.putString(
            "itemType" + dataSizeInt,
            data.type
        )

        if (data.net.toString() != "null") {
            val amount = setCurrencyFormat(data.net.toString())
            editor.putString(
                "itemAmount" + dataSizeInt,
                "Rp. " + amount
                    ?.substring(0, amount.length - 2) + "-"
            )
        } else {
            val amount = setCurrencyFormat(data.pricePerUnit.toString())
            editor.putString(
                "itemAmount" + dataSizeInt,
                "Rp. " + amount
                    ?.substring(0, amount.length - 2) + "-"
            )
        }

        // Only a first bind raises the count, here from 3 to 4; a rebind overwrites slot 3 and
        // leaves the count unchanged.
        if (knownIndex == null) {
            downloadIndex[data] = dataSizeInt
            Log.e("TAG", "ListDetailGuestServiceAdapter - dataSize: ${dataSizeInt + 1}")
            editor.putString(
                "dataSize",
                (dataSizeInt + 1).toString()
            )
        }
        editor.commit()
    }

    /**
     * An empty list hides the divider. Otherwise the details are copied into a fresh list, so each
     * holder's inner adapter owns its own list even though dataSD and listSD are shared fields
     * overwritten on every bind. The click callback does nothing.
     */
    fun onGetDataServiceDetails(
        data: List<ServiceDetailResponse>, holder: ListViewHolder
    ) {

        if (data.isEmpty()) {
            holder.divider1.visibility = View.GONE
        } else {
            holder.divider1.visibility = View.VISIBLE
            dataSD = data

            listSD = ArrayList()
            dataSD?.let { listSD.addAll(it) }
            val listSDAdapter = ListServiceDetailsAdapter(listSD)
            holder.rvGS2.adapter = listSDAdapter
            listSDAdapter.setOnItemClickCallback(object :
                ListServiceDetailsAdapter.OnItemClickCallback {
                override fun onItemClicked(data: ServiceDetailResponse) {
                }
            })

        }
    }

    /**
     * Removes from the list the caller passed in and redraws every row; the stored slots and the
     * identity map are left as they are. An index outside the list throws.
     */
    fun deleteItem(index: Int) {
        listGS.removeAt(index)
        notifyDataSetChanged()
    }

    /**
     * Shows a one-button dialog using the stored context; dialogSuccess differs only in its title.
     */
    fun dialogError(msg: String) {
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setTitle("Warning")
        dialogBuilder.setIcon(R.mipmap.ic_dip)
        dialogBuilder.setPositiveButton(
            "OK"
        ) { dialog, _ -> dialog.dismiss() }
        dialogBuilder.setMessage(msg)
        dialogBuilder.show()
    }

    fun dialogSuccess(msg: String) {
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setTitle("Success")
        dialogBuilder.setIcon(R.mipmap.ic_dip)
        dialogBuilder.setPositiveButton(
            "OK"
        ) { dialog, _ -> dialog.dismiss() }
        dialogBuilder.setMessage(msg)
        dialogBuilder.show()
    }

    fun setCurrencyFormat(amount: String): String? =
        DecimalFormat("###,###,##0.00").format(amount.toDouble())

}
