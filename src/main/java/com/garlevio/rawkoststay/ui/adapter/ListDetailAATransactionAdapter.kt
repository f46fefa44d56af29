/*
 * Lists transaction folios, one row per TransactionDetailAAResponse, each showing its bill number
 * and a nested list of its guest services through ListDetailGuestServiceAdapter. Binding a row
 * clears the nested adapter and passes non-null guest services to onGetDataGS. It also writes the
 * row's bill number to the "downloadPDF" shared preferences. Every bind overwrites that one key,
 * so it holds the bill number of whichever row was bound last. The layout managers, preferences
 * and dialogs all use the context from onCreateViewHolder.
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
import com.garlevio.rawkoststay.model.room.GuestServiceResponse
import com.garlevio.rawkoststay.model.room.TransactionDetailAAResponse
import java.util.ArrayList

class ListDetailAATransactionAdapter(
    val listTransactionAA: ArrayList<TransactionDetailAAResponse>
) :
    RecyclerView.Adapter<ListDetailAATransactionAdapter.ListViewHolder>() {
    private lateinit var context: Context


    private var dataGS : List<GuestServiceResponse>? = null
    private var onItemClickCallback: OnItemClickCallback? = null
    private var listGS = ArrayList<GuestServiceResponse>()

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtBillNo     : TextView = itemView.findViewById(R.id.txtBillNo)
        var rvGS          : RecyclerView = itemView.findViewById(R.id.rvGS)
    }
    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view : View = LayoutInflater.from(parent.context).inflate(R.layout.follio_number, parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int = listTransactionAA.size

    override fun onBindViewHolder( holder: ListViewHolder, position: Int) {
        // itemCount is listTransactionAA.size, logged on every bind.
        Log.e("TAG","SIZE : ${itemCount}")

        val itemResponse: TransactionDetailAAResponse = listTransactionAA[position]
        holder.rvGS.setHasFixedSize(true)
        holder.rvGS.layoutManager =
            LinearLayoutManager(context)

        holder.txtBillNo.text = "Follio Number : ${itemResponse.billNo}"


        val guestServices = itemResponse.guestServices
        // Null or empty guest services leave rvGS with no adapter.
        holder.rvGS.adapter = null
        if (guestServices != null) {
            onGetDataGS(guestServices, holder)
        }

        val shared = context.getSharedPreferences("downloadPDF", Context.MODE_PRIVATE)
        val editor = shared.edit()
        // Rows bind as they scroll into view, so if row A binds and then row B, the key ends as
        // B's billNo even while A is on screen.
        editor.putString("billNo", itemResponse.billNo)
        // commit writes synchronously on the calling thread, which here is the UI thread during
        // binding.
        editor.commit()


    }

    fun onGetDataGS(data: List<GuestServiceResponse>, holder: ListViewHolder){
        if (data.isNotEmpty()) {
            dataGS = data
            // listGS is replaced with a fresh instance and filled on each bind before a new nested
            // adapter gets it.
            listGS = ArrayList()
            dataGS?.let { listGS.addAll(it) }

            // listGS gets a new list before each fill, so later binds never clear the list this
            // adapter holds.
            val listRoomAdapter = ListDetailGuestServiceAdapter(listGS)
            holder.rvGS.adapter = listRoomAdapter
            listRoomAdapter.setOnItemClickCallback(object : ListDetailGuestServiceAdapter.OnItemClickCallback{
                override fun onItemClicked(data: GuestServiceResponse) {
                }
            })
        }
    }

    //FUNCTION DELETE LIST ITEM
    fun deleteItem(index : Int) {
        // Removal shifts later rows down by one. notifyDataSetChanged then rebinds all rows, which
        // also rewrites the stored billNo.
        listTransactionAA.removeAt(index)
        notifyDataSetChanged()
    }

    fun dialogError(msg: String){
        // The warning and success dialogs differ only in title, and OK just dismisses.
        val alertDialog = AlertDialog.Builder(context).apply {
            setTitle("Warning")
            setIcon(R.mipmap.ic_dip)
            setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            setMessage(msg)
        }
        alertDialog.show()
    }

    fun dialogSuccess(msg: String){
        val alertDialog = AlertDialog.Builder(context).apply {
            setTitle("Success")
            setIcon(R.mipmap.ic_dip)
            setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            setMessage(msg)
        }
        alertDialog.show()
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: TransactionDetailAAResponse)
    }
}
