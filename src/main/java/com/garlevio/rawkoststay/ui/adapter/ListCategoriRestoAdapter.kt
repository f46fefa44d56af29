/*
 * Shows a vertical list of sections, each row holding a nested list of that section's categories
 * drawn by ListCategoriNameRestoAdapter. Data goes from the constructor's section list through
 * onBindViewHolder into onGetDataCategori, which builds a new nested adapter for each bound row.
 * The context captured in onCreateViewHolder serves the nested layout manager and the two dialog
 * methods, so those dialogs work only after a row exists. Row taps report the section and its
 * current position to the callback from setOnItemClickCallback.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.resto.CategoriesResponse
import com.garlevio.rawkoststay.model.resto.SectionResponse

class ListCategoriRestoAdapter(val listCategoriResto: ArrayList<SectionResponse>) :
    RecyclerView.Adapter<ListCategoriRestoAdapter.ListViewHolder>() {

    private val api: ApiService = ApiFactory.apiService
    /**
     * Must be set before any row is tapped, because the click handlers read it and an unset
     * lateinit throws.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback
    /**
     * Replaced by a new list on every bind, so each nested adapter keeps its own list. Binding a
     * section with 3 categories and then one with 2 leaves the first nested adapter with its 3.
     */
    private var listCategori: ArrayList<CategoriesResponse> = ArrayList()
    private var dataCategori: List<CategoriesResponse>? = null

    private lateinit var context: Context

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rvFoodItem: RecyclerView = itemView.findViewById(R.id.rvFoodItem)
    }

    interface OnItemClickCallback {
        /**
         * Both overloads have empty default bodies, so a caller overrides only the one it needs.
         * Row taps in this adapter call only the two-argument form.
         */
        fun onItemClicked(data: SectionResponse?) {}
        fun onItemClicked(data: SectionResponse?, index: Int?) {}
    }

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder{
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_categori_resto, parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listCategoriResto.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val response = listCategoriResto[position]

        holder.rvFoodItem.setHasFixedSize(true)
        holder.rvFoodItem.layoutManager = LinearLayoutManager(context)

        // The position is read at tap time, so after deletions the callback gets the row's current
        // index along with its section.
        holder.itemView.setOnClickListener {
            this.onItemClickCallback.onItemClicked(listCategoriResto[holder.adapterPosition], holder.adapterPosition)
        }

        // Recycled holders could otherwise keep the previous section's categories when this
        // section's categories are null or empty.
        holder.rvFoodItem.adapter = null
        response.categories?.let { onGetDataCategori(it, holder) }

        holder.itemView.setOnClickListener {
            this.onItemClickCallback.onItemClicked(listCategoriResto[holder.adapterPosition], holder.adapterPosition)
        }
    }

    fun onGetDataCategori(data: List<CategoriesResponse>, holder: ListViewHolder) {
        // For an empty list the nested RecyclerView keeps the null adapter set during binding and
        // shows nothing.
        if (data.isNotEmpty()) {

            Log.e("TAG", "DATA CATEGORIES : ${data.size}")

            dataCategori = data
            listCategori = ArrayList()
            dataCategori?.let { listCategori.addAll(it) }

            // The nested adapter works on the list just put in listCategori, so its deleteItem
            // removes entries from that list.
            val adapter = ListCategoriNameRestoAdapter(listCategori)
            holder.rvFoodItem.adapter = adapter

            // The nested adapter calls its callback on every tap without a check, so one is
            // registered here, even though it ignores the category.
            adapter.setOnItemClickCallback(object : ListCategoriNameRestoAdapter.OnItemClickCallback {
                override fun onItemClicked(dataItem: CategoriesResponse) {}
            })
        }
    }

    fun deleteItem(index: Int) {
        // index must lie in 0 until size. The constructor's list is modified directly, so a caller
        // holding that list sees the removal, and notifyDataSetChanged rebinds every row.
        listCategoriResto.removeAt(index)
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
