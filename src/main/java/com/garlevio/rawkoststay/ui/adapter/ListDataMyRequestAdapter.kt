/*
 * Shows one row per DataModel with its date, and inside it a nested vertical list of that entry's
 * ItemModel values shown by ListItemFoodMyRequestAdapter. On each bind the row's nested adapter is
 * first cleared. onGetItemModel then refills the shared listData buffer and passes a copy to a new
 * nested adapter. The two dialog helpers use the context captured in onCreateViewHolder, so they
 * cannot run before the first view holder is created.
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
import com.garlevio.rawkoststay.model.myrequest.ItemModel
import java.util.ArrayList
import java.util.Calendar

class ListDataMyRequestAdapter(
    val listDataMyRequest: ArrayList<DataModel>
) :
    RecyclerView.Adapter<ListDataMyRequestAdapter.ListViewHolder>() {
    private lateinit var context: Context
    private var dataModel : List<ItemModel>? = null
    private var onItemClickCallback: OnItemClickCallback? = null
    private val api: ApiService = ApiFactory.apiService
    /**
     * One instance serves every bind: onGetItemModel clears and refills it before passing a copy
     * to a new nested adapter.
     */
    private var listData = ArrayList<ItemModel>()

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rvItemFood            : RecyclerView = itemView.findViewById(R.id.rvItemFood)
        var txtPeriod             : TextView = itemView.findViewById(R.id.txtPeriod)
    }
    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    /**
     * These date fields are read once, when the adapter is built, and are never refreshed
     * afterwards.
     */
    private var c: Calendar = Calendar.getInstance()
    private var year  = c[Calendar.YEAR]
    private var month = c[Calendar.MONTH]
    private var day   = c[Calendar.DAY_OF_MONTH]


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view : View = LayoutInflater.from(parent.context).inflate(R.layout.data_my_request, parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int = listDataMyRequest.size

    override fun onBindViewHolder( holder: ListViewHolder, position: Int) {

        val itemResponse: DataModel = listDataMyRequest[position]

        // The layout manager is set again on every bind, including when a recycled holder is
        // reused for another row.
        holder.rvItemFood.setHasFixedSize(true)
        holder.rvItemFood.layoutManager =
            LinearLayoutManager(context)

        holder.txtPeriod.text = itemResponse.date

        // A null or empty item list skips the nested setup, so rvItemFood is left with no
        // adapter.
        holder.rvItemFood.adapter = null
        itemResponse.item?.let { onGetItemModel(it,holder) }

    }

    fun onGetItemModel(data: List<ItemModel>, holder: ListViewHolder){
        if (data.isNotEmpty()){
            Log.e("TAG","DATA CATEGORIES : " + data.size)
            dataModel = data
            // Clearing first keeps items from a row bound earlier out of this one.
            listData.clear()
            dataModel?.let { listData.addAll(it) }

            // Thanks to the copy, later binds that clear listData leave this nested adapter's
            // items alone; a row with 3 items gets its own 3-element list.
            val listItemAdapter = ListItemFoodMyRequestAdapter(ArrayList(listData))
            holder.rvItemFood.adapter = listItemAdapter
        }
    }

    //FUNCTION DELETE LIST ITEM
    fun deleteItem(index : Int) {
        // An index outside 0 until size throws IndexOutOfBoundsException. notifyDataSetChanged
        // then rebinds every row, not just those after the removed one.
        listDataMyRequest.removeAt(index)
        notifyDataSetChanged()
    }

    fun dialogError(msg: String){
        // Builds and shows the dialog in one step; OK only dismisses it.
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
        fun onItemClicked(data: DataModel)
    }
}
