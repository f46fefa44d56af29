/*
 * Shows each food item of a request as a row with the restaurant name, the quantity and a colored
 * status badge. onCreateViewHolder inflates the row and stores the parent's context. Binding, the
 * status styling and both dialog helpers then use that context. onBindViewHolder maps the item's
 * status string to a badge. It also installs a click handler that saves the order code in the
 * DetailMyRequest preferences, notifies the optional callback and opens DetailRequestActivity.
 * deleteItem edits the caller's list in place and redraws all rows.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.myrequest.DataModel
import com.garlevio.rawkoststay.model.myrequest.ItemModel
import com.garlevio.rawkoststay.ui.trips.service.myrequest.DetailRequestActivity

/**
 * listItemFood is the list the caller passed in, so deleteItem removes entries from the caller's
 * list as well.
 */
class ListItemFoodMyRequestAdapter(val listItemFood: ArrayList<ItemModel>) :
    RecyclerView.Adapter<ListItemFoodMyRequestAdapter.ListViewHolder>() {

    private var dataModel: List<DataModel>? = null
    private var listData: ArrayList<DataModel> = ArrayList()
    private val api: ApiService = ApiFactory.apiService
    /**
     * Assigned only in onCreateViewHolder, so binding and the dialog helpers need at least one row
     * to have been created first. Before that, reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    /**
     * Has no default value. The tap handler at the end of onBindViewHolder checks isInitialized
     * before calling it, so the adapter works without a callback.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_food_my_request, parent, false)
        // Each holder creation overwrites this with the current parent's context.
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listItemFood.size
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: ItemModel)

    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val data = listItemFood[position]

        holder.txtNameCategori.text = data.namaResto
        // A quantity of 3 shows as "3 Item", with the same suffix for any count.
        holder.txtQty.text = data.qty.toString() + " Item"

        holder.itemView.setOnClickListener {
            onItemClickCallback.onItemClicked(listItemFood[holder.adapterPosition])
        }

        // Compared below because View.setBackground exists only from API 16 (JELLY_BEAN). Older
        // devices go through setBackgroundDrawable instead.
        val sdk = Build.VERSION.SDK_INT

        val status: String = data.status.toString()
        // Matching is exact and case-sensitive, tried top to bottom: "cancel" or "Canceled" gives
        // Canceled, "pending" gives Waiting Payment, "on progress" gives On Progress and
        // "Complete" gives Complete. Anything else, such as "complete" or "paid", gets the Paid
        // badge. If status is null, toString yields "null", which also lands in Paid.
        when {
            status == "cancel" || status == "Canceled" -> {
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.box_cancel_payment))
                } else {
                    holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.box_cancel_payment))
                }
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.flatRed))
                holder.status.setText("Canceled")
            }
            data.status.toString() == "pending" -> {
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.box_waiting_payment))
                } else {
                    holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.box_waiting_payment))
                }
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.gray))
                holder.status.setText("Waiting Payment")
            }
            data.status.toString() == "on progress" -> {
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.box_onprogres_payment))
                } else {
                    holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.box_onprogres_payment))
                }
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.flatyellow))
                holder.status.setText("On Progress")
            }
            data.status.toString() == "Complete" -> {
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.box_complete_payment))
                } else {
                    holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.box_complete_payment))
                }
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.flatgreen2))
                holder.status.setText("Complete")
            }
            else -> {
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.box_paid))
                } else {
                    holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.box_paid))
                }
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.flatgreen2))
                holder.status.setText("Paid")
            }
        }

        // Set last, so this is the handler a tap runs. It stores the row's kodeOrder, calls the
        // callback if one was set, then opens the detail screen. commit writes synchronously, so
        // the code is saved before the activity starts.
        holder.itemView.setOnClickListener {
            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences("DetailMyRequest", Context.MODE_PRIVATE)
            val sharedPreferencesEditor: SharedPreferences.Editor = sharedPreferences.edit()
            sharedPreferencesEditor.putString("kodeOrder", data.kodeOrder)
            sharedPreferencesEditor.commit()
            if (::onItemClickCallback.isInitialized) onItemClickCallback.onItemClicked(data)
            context.startActivity(Intent(context, DetailRequestActivity::class.java))
        }
    }

    /**
     * Looks up the four row views once per holder so every later bind can reuse them.
     */
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtNameCategori: TextView
        var status: TextView
        var txtQty: TextView
        var llRootItem: LinearLayout

        init {
            txtNameCategori = itemView.findViewById(R.id.txtNameCategori)
            status = itemView.findViewById(R.id.status)
            txtQty = itemView.findViewById(R.id.txtQty)
            llRootItem = itemView.findViewById(R.id.llRootItem)
        }
    }

    /**
     * Removes the entry from the caller's list and redraws every row. An index outside 0 until
     * size throws IndexOutOfBoundsException.
     */
    fun deleteItem(index: Int) {
        listItemFood.removeAt(index)
        notifyDataSetChanged()
    }

    /** DIALOGS */
    fun dialogError(msg: String) {
        // Builds the dialog on the context stored from the last created row, and OK only dismisses
        // it.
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
        // Works like dialogError apart from the Success title.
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
