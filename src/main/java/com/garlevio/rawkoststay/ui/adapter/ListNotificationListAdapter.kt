/*
 * Shows notifications as rows of content text and date text, taken from each PayloadNotification
 * in the list passed in. deleteItem removes an entry from that same list and redraws every row, so
 * the caller's list shrinks too; an index outside the list throws.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.notifications.PayloadNotification

class ListNotificationListAdapter(val listNotificationList: ArrayList<PayloadNotification>) :
    RecyclerView.Adapter<ListNotificationListAdapter.ListViewHolder>() {

    private lateinit var context: Context
    private lateinit var onItemClickCallback: OnItemClickCallback

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtContent = itemView.findViewById<TextView>(R.id.txtContent)
        var txtDate = itemView.findViewById<TextView>(R.id.txtDate)
    }

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_notification_list, parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Counts the live list, so changes made through deleteItem or by the caller show after a
        // notify.
        return listNotificationList.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val event = listNotificationList[position]
        holder.txtContent.text = event.content
        // Both values are shown as given, with no date parsing or formatting.
        holder.txtDate.text = event.cdate
    }

    fun deleteItem(index: Int) {
        listNotificationList.removeAt(index)
        notifyDataSetChanged()
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: PayloadNotification)
    }

}
