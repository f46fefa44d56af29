/*
 * Binds a list of room packages to package rows: each row shows the category, a breakfast or
 * no-breakfast label, a struck or original price and a discounted price, and a Book Now button.
 * Prices pass through setCurrencyFormat and then lose their last two characters, so only the
 * whole-number part and its decimal separator are shown. A tap on Book Now reports the row
 * position to the registered OnItemClickCallback.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.RoomPackageResponse
import java.text.DecimalFormat

class ListRoomPackageAdapter(val listRoomPackage: ArrayList<RoomPackageResponse>) :
    RecyclerView.Adapter<ListRoomPackageAdapter.ListViewHolder>() {
    /**
     * Lateinit, so setOnItemClickCallback has to be called before any Book Now tap, or the click
     * throws UninitializedPropertyAccessException.
     */
    private lateinit  var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_room_package, parent, false)
        return ListViewHolder(view)
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {

        // Rows are recycled, so both labels are hidden first; otherwise a label made visible for
        // an earlier package would stay on screen.
        holder.txIncludeBreakfast.visibility = View.GONE
        holder.txWithoutBreakfast.visibility = View.GONE

        val response: RoomPackageResponse = listRoomPackage[position]

        // A null breakfast value counts as no breakfast.
        if (response.breakfast == true) {
            holder.txIncludeBreakfast.visibility = View.VISIBLE
        }else {
            holder.txWithoutBreakfast.visibility = View.VISIBLE
        }

        // Dropping two characters removes the decimal digits. For example, price 150000 formats as
        // "150,000.00" in a US locale and is shown as "Rp. 150,000.-".
        var before = "Rp. ${setCurrencyFormat(response.price.toString())?.substring(0, setCurrencyFormat(
            response.price.toString())!!.length - 2)}-"

        // Both prices must be non-null here. The higher base price replaces the "before" text, so
        // basePrice 200000 with price 150000 shows "Rp. 200,000.-".
        if (response.basePrice!! > response.price!!) {
            before = "Rp. ${setCurrencyFormat(response.basePrice.toString())?.substring(
                0, setCurrencyFormat(response.basePrice.toString())!!.length - 2)}-"
        }
        val after = "Rp. ${setCurrencyFormat(response.priceAfterDisc.toString())?.substring(
            0, setCurrencyFormat(response.priceAfterDisc.toString())!!.length - 2)}-"

        holder.txPackageName.text = response.category
        holder.txPriceBefore.text = before
        holder.txPriceAfter.text = after

        holder.btnBookNow.setOnClickListener {
            onItemClickCallback.OnItemClicked(position)
        }
    }

    override fun getItemCount(): Int {
        return listRoomPackage.size
    }

    /**
     * Groups thousands by three and always keeps two decimals. The grouping and decimal symbols
     * follow the device's default locale.
     */
    fun setCurrencyFormat(amount: String): String? {
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }

    interface OnItemClickCallback {
        fun OnItemClicked(childPosition: Int)
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txPackageName: TextView = itemView.findViewById(R.id.txPackageName)
        var txIncludeBreakfast: TextView = itemView.findViewById(R.id.txIncludeBreakfast)
        var txWithoutBreakfast: TextView = itemView.findViewById(R.id.txWithoutBreakfast)
        var txPriceBefore: TextView = itemView.findViewById(R.id.txPriceBefore)
        var txPriceAfter: TextView = itemView.findViewById(R.id.txPriceAfter)
        var btnBookNow: Button = itemView.findViewById(R.id.btnBookNow)

    }
}
