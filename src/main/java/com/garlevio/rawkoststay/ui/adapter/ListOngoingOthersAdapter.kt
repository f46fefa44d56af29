/*
 * Lists ongoing events with a title, an HTML-rendered description and a picture, and reports the
 * tapped event through the callback set with setOnItemClickCallback. filterList and update replace
 * the contents of the one list object the adapter was built with rather than swapping lists.
 * getItemCount and binding read listSummary, so they see the new rows after notifyDataSetChanged.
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

class ListOngoingOthersAdapter(val listSummary: ArrayList<OnGoingOthersResponse>) :
    RecyclerView.Adapter<ListOngoingOthersAdapter.ListViewHolder>() {

    /**
     * This is the same list object as listSummary from construction, so filterList and update
     * may run before any row is bound.
     */
    private var courseModalArrayList: ArrayList<OnGoingOthersResponse>? = listSummary

    private lateinit var onItemClickCallback: OnItemClickCallback

    class ListViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var imgEvent = itemView.findViewById<ImageView>(R.id.imgEvent)
        var txtTitle = itemView.findViewById<TextView>(R.id.txtTitle)
        var txtMinutes = itemView.findViewById<TextView>(R.id.txtMinutes)
        var txtDesc = itemView.findViewById<TextView>(R.id.txtDesc)

    }

    fun filterList(filterllist: ArrayList<OnGoingOthersResponse>) {
        // clear runs before addAll on the same object as listSummary, so the argument must be a
        // separate list; passing listSummary itself leaves the adapter empty.
        courseModalArrayList!!.clear()
        courseModalArrayList!!.addAll(filterllist)
        notifyDataSetChanged()
        Log.e("TAG", "ListOngoingOthersAdapter - filterList : " + courseModalArrayList!!.size)
    }

    fun update(filterllist: ArrayList<OnGoingOthersResponse>) {
        courseModalArrayList!!.clear()
        courseModalArrayList!!.addAll(filterllist)
        notifyDataSetChanged()
        Log.e("TAG", "ListOngoingOthersAdapter - update")
    }

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recently_event, parent, false)
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listSummary.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val upcoming = listSummary[position]
        // Points the field back at listSummary, the object it already holds from construction.
        courseModalArrayList = listSummary

        holder.txtTitle.text = upcoming.namaEvent
        // Cleared on every bind so a recycled row does not keep text from an earlier event.
        holder.txtMinutes.text = ""
        // From Android N the compact-mode overload is used; older versions only have the
        // single-argument fromHtml.
        holder.txtDesc.text =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(upcoming.deskripsiEvent,
                    Html.FROM_HTML_MODE_COMPACT
                )
                else Html.fromHtml(upcoming.deskripsiEvent)

        // A null or empty gambar shows the bundled placeholder instead of a Glide load.
        if (upcoming.gambar.isNullOrEmpty()) {
            // Cancels any Glide load still pending for this recycled view, so a late image cannot
            // replace the placeholder.
            Glide.with(holder.itemView.context).clear(holder.imgEvent)
            holder.imgEvent.setImageResource(R.mipmap.test_event)
        } else {
            Glide.with(holder.itemView.context)
                .load(upcoming.gambar)
                .fitCenter()
                .into(holder.imgEvent)
        }

        holder.itemView.setOnClickListener {
            // The position is taken from the holder at click time, so it matches where the row now
            // sits in the list.
            onItemClickCallback.onItemClicked(listSummary[holder.adapterPosition])
        }

    }

    /**
     * 30000 becomes 30,000.00 with the default locale's symbols; text that is not a number throws
     * NumberFormatException.
     */
    fun setCurrencyFormat(amount: String): String {
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: OnGoingOthersResponse?)
    }

}
