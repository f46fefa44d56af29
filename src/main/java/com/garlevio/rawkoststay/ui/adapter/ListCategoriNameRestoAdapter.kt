/*
 * Shows a vertical list of categories, each row holding the category name and a nested list of its
 * items. onCreateViewHolder stores the parent's context, which the nested layout manager and both
 * dialog methods reuse. onBindViewHolder fills in the name and passes the row's items to
 * onGetDataItems. onGetDataItems builds a new ListItemRestoAdapter for that row's nested
 * RecyclerView. Row taps go to the callback registered through setOnItemClickCallback.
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
import com.garlevio.rawkoststay.model.resto.CategoriesResponse
import com.garlevio.rawkoststay.model.resto.ItemsResponse

class ListCategoriNameRestoAdapter(val listCategoriRestoName: ArrayList<CategoriesResponse>) :
    RecyclerView.Adapter<ListCategoriNameRestoAdapter.ListViewHolder>() {

    /**
     * Must be set before any row is tapped, because the click handler reads it and an unset
     * lateinit throws.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback
    /**
     * Shared by all rows: each bind with items clears and refills it, so it holds the items of the
     * row bound last.
     */
    private var listItem: ArrayList<ItemsResponse> = ArrayList()
    private var dataItem: List<ItemsResponse>? = null
    /**
     * Assigned only in onCreateViewHolder, so dialogError and dialogSuccess need at least one row
     * to have been created first.
     */
    private lateinit var context: Context

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtCategoriName: TextView = itemView.findViewById(R.id.txtCategoriName)
        var rvItemResto: RecyclerView = itemView.findViewById(R.id.rvItemResto)
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: CategoriesResponse)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_categori_name_resto, parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun getItemCount(): Int {
        return listCategoriRestoName.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val response = listCategoriRestoName[position]

        holder.rvItemResto.setHasFixedSize(true)
        holder.rvItemResto.layoutManager = LinearLayoutManager(context)

        holder.itemView.setOnClickListener {
            // Reads the position at tap time, not the bound position, so a row reports its current
            // index after deletions shift it.
            this.onItemClickCallback.onItemClicked(listCategoriRestoName[holder.adapterPosition])
        }

        holder.txtCategoriName.text = response.name
        // Clears the nested list first because view holders are recycled. Without this, a row
        // whose items are null or empty would keep showing the previous row's items.
        holder.rvItemResto.adapter = null
        response.items?.let { onGetDataItems(it, holder, position) }
    }

    fun onGetDataItems(data: List<ItemsResponse>, holder: ListViewHolder, position: Int) {
        if (data.isNotEmpty()) {

            Log.e("TAG", "DATA ITEM : ${data.size}")

            dataItem = data
            listItem.clear()
            dataItem?.let { listItem.addAll(it) }

            // The nested adapter gets its own copy of data, so clearing listItem on a later bind
            // does not change what this row shows.
            val adapter = ListItemRestoAdapter(ArrayList(data),data.size)
            holder.rvItemResto.adapter = adapter

            adapter.setOnItemClickCallback(object : ListItemRestoAdapter.OnItemClickCallback {
                override fun onItemClicked(dataItemResto: ItemsResponse?) {}
            })
        }
    }

    fun deleteItem(index: Int) {
        // index must lie in 0 until size. The removal acts on the list passed to the constructor,
        // and every row is then rebound.
        listCategoriRestoName.removeAt(index)
        notifyDataSetChanged()
    }

    fun dialogError(msg: String) {
        val builder = AlertDialog.Builder(context)

        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialogInterface, _ -> dialogInterface.dismiss() }

        builder.setMessage(msg)
        builder.show()
    }

    fun dialogSuccess(msg: String) {
        val builder = AlertDialog.Builder(context)

        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialogInterface, _ -> dialogInterface.dismiss() }

        builder.setMessage(msg)
        builder.show()
    }
}
