/*
 * Shows one row per request with its room number and a nested list of that request's data entries,
 * each nested list drawn by ListDataMyRequestAdapter. onBindViewHolder prepares the nested
 * RecyclerView and hands the row's entries to onGetDataModel. onGetDataModel refills the shared
 * listData buffer and gives the nested adapter a copy of it. context is stored in
 * onCreateViewHolder and used by the layout manager and both dialog helpers.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.myrequest.DataModel
import com.garlevio.rawkoststay.model.myrequest.PayloadMyRequestResponse

class ListMyRequestAdapter(val listMyRequest: ArrayList<PayloadMyRequestResponse>, private val dataSize: Int) :
    RecyclerView.Adapter<ListMyRequestAdapter.ListViewHolder>() {

    /**
     * Shared by every row and overwritten on each bind, so these hold only the most recently bound
     * request's entries.
     */
    private var dataModel: List<DataModel>? = null
    private var listData: ArrayList<DataModel> = ArrayList()
    private lateinit var context: Context
    private val api: ApiService = ApiFactory.apiService

    private lateinit var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_request, parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Logs the count at error level on every call.
        Log.e("TAG", "DATA GET ITEM LIST MY REQUST : " + listMyRequest.size)
        return listMyRequest.size
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: PayloadMyRequestResponse)

    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val data = listMyRequest[position]

        holder.txtRoomNumber.text = data.roomNumber

        // A fresh vertical LinearLayoutManager is attached on each bind, including for recycled
        // holders.
        holder.rvDataMyRequest.setHasFixedSize(false)
        holder.rvDataMyRequest.layoutManager = LinearLayoutManager(context)

        // When data is null, onGetDataModel is not called and the nested list stays without an
        // adapter. The same happens when the list is empty.
        holder.rvDataMyRequest.adapter = null
        // Clearing the adapter first keeps a recycled holder from still showing the entries of the
        // row it displayed before.
        data.data?.let { onGetDataModel(it, holder) }
    }

    /**
     * holder must be the row currently being bound, since its nested RecyclerView receives the new
     * adapter.
     */
    fun onGetDataModel(
        data: List<DataModel>,
        holder: ListViewHolder
    ) {

        if (data.isNotEmpty()) {
            Log.e("TAG", "DATA CATEGORIES : " + data.size)
            dataModel = data

            // listData is cleared and refilled from the new data before a copy of it is wrapped in
            // a nested adapter.
            listData.clear()
            dataModel?.let { listData.addAll(it) }
            // The copy matters because listData is cleared on the next bind. Without it, every
            // nested adapter would hold the same list and show whichever row was bound last.
            val adapterMyRequest: ListDataMyRequestAdapter =
                ListDataMyRequestAdapter(ArrayList(listData))
            holder.rvDataMyRequest.adapter = adapterMyRequest
        }
    }

    /**
     * Finds the room label and the nested list once per holder.
     */
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtRoomNumber: TextView
        var rvDataMyRequest: RecyclerView

        init {
            txtRoomNumber = itemView.findViewById(R.id.txtRoomNumber)
            rvDataMyRequest = itemView.findViewById(R.id.rvDataMyRequest)

        }
    }

    /**
     * Removes the entry from the caller's list and redraws all rows. An out-of-range index throws
     * IndexOutOfBoundsException.
     */
    fun deleteItem(index: Int) {
        listMyRequest.removeAt(index)
        notifyDataSetChanged()
    }

    /** DIALOGS */
    fun dialogError(msg: String) {
        // Needs context, which is set only after a row has been created. OK just dismisses the
        // dialog.
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)

        builder.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }

        builder.setMessage(msg)
        builder.show()
    }

    /** DIALOGS SUCCESS */
    fun dialogSuccess(msg: String) {
        // Works like dialogError but is titled Success.
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)

        builder.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }

        builder.setMessage(msg)
        builder.show()
    }
}
