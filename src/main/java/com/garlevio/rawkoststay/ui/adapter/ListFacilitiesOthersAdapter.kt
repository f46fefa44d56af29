/*
 * Shows a list of "other" ongoing items as rows with a title, an HTML-rendered description and an
 * image, or a bundled placeholder when the item has no image. Rows come straight from the
 * constructor list, and filterList and update refill that list in place before
 * notifyDataSetChanged. A tap passes the row's item to the callback registered through
 * setOnItemClickCallback, which must be called before any row is clicked.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.os.Build
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.service.OnGoingOthersResponse
import java.text.DecimalFormat

class ListFacilitiesOthersAdapter(val listSummary: ArrayList<OnGoingOthersResponse>) : RecyclerView.Adapter<ListFacilitiesOthersAdapter.ListViewHolder>(){
    /**
     * Private and lateinit, so it can only be assigned through setOnItemClickCallback. A click
     * before that assignment throws.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    private var courseModalArrayList: ArrayList<OnGoingOthersResponse>? = listSummary

    interface OnItemClickCallback{
        fun onItemClicked(data:OnGoingOthersResponse?)
    }
    /**
     * courseModalArrayList aliases listSummary from construction, so the refill replaces that
     * list's contents.
     */
    fun filterList(filterllist: ArrayList<OnGoingOthersResponse>) {
        // The argument must not be listSummary itself, because it is read after this clear.
        // Passing the adapter's own list would leave it empty.
        courseModalArrayList!!.clear()
        courseModalArrayList!!.addAll(filterllist)
        notifyDataSetChanged()
        Log.e("TAG", "ListAreaAdapter - filterList : ${courseModalArrayList!!.size}")
    }

    /**
     * Same effect as filterList.
     */
    fun update(filterllist: ArrayList<OnGoingOthersResponse>) {
        courseModalArrayList!!.clear()
        courseModalArrayList!!.addAll(filterllist)
        notifyDataSetChanged()
        Log.e("TAG", "ListAreaAdapter - update")
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgEvent: ImageView = itemView.findViewById(R.id.imgEvent)
        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        var txtDesc: TextView = itemView.findViewById(R.id.txtDesc)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recently_event, parent, false)
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listSummary.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val response = listSummary[position]
        // Keeps the alias on listSummary, so refills change the list that getItemCount and binding
        // read.
        courseModalArrayList = listSummary
        holder.txtTitle.text = response.nama
        // API 24 and later take a mode flag. FROM_HTML_MODE_COMPACT separates block elements with
        // single line breaks, while older releases only offer the one-argument form.
        holder.txtDesc.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(response.deskripsi, Html.FROM_HTML_MODE_COMPACT) // for 24 api and more
        } else {
            Html.fromHtml(response.deskripsi) // or for older api
        }
        if(!response.gambar.isNullOrEmpty()){
            Glide.with(holder.itemView.context)
                .load(response.gambar)
                .fitCenter()
                .into(holder.imgEvent)
        }else{
            // Cancels any pending Glide request on this recycled view before the placeholder is
            // set, so an earlier row's image cannot appear later.
            Glide.with(holder.itemView.context).clear(holder.imgEvent)
            holder.imgEvent.setImageResource(R.mipmap.test_event)
        }


        // Reads the item at the holder's current adapter position when the click happens.
        holder.itemView.setOnClickListener { onItemClickCallback.onItemClicked(listSummary[holder.adapterPosition]) }
    }


    fun setCurrencyFormat(amount: String) : String{
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }
}
