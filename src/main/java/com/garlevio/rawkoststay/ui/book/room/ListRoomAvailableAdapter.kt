/*
 * Shows a list of available rooms where each row displays prices, stock, promotion badges, an
 * image and a nested list of room packages. onBindViewHolder reads one RoomAvailableResponse and
 * sets the row's text and the visibility of its promo blocks. It also builds a fresh
 * ListRoomPackageAdapter for the inner list. Two callbacks report taps: one for a whole row and
 * one for a package inside a row. Both callbacks are lateinit and must be set through their
 * setters before the user taps, or the click throws.
 */
package com.garlevio.rawkoststay.ui.book.room

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.RoomAvailableResponse
import com.garlevio.rawkoststay.model.room.RoomPackageResponse
import com.garlevio.rawkoststay.ui.adapter.ListRoomPackageAdapter
import java.text.DecimalFormat

class ListRoomAvailableAdapter(val listRoomAvailable: ArrayList<RoomAvailableResponse>) : RecyclerView.Adapter<ListRoomAvailableAdapter.ListViewHolder>() {
    /**
     * Replaced with a new list on each bind that has packages, so it only ever holds the packages
     * of the most recently bound row.
     */
    private var listRoomPackage = ArrayList<RoomPackageResponse>()
    private var dataRoomPackage: List<RoomPackageResponse>? = null
    private lateinit var context: Context

    /**
     * Row clicks read this at tap time, so it must be assigned before any row is tapped.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback
    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback){
        this.onItemClickCallback = onItemClickCallback
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: RoomAvailableResponse?)
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var txtPriceRoom: TextView = itemView.findViewById(R.id.txtPriceRoom)
        var txtBigSale: TextView = itemView.findViewById(R.id.txtBigSale)
        var txtPriceNormal: TextView = itemView.findViewById(R.id.txtPriceNormal)
        var txtPriceDiscount: TextView = itemView.findViewById(R.id.txtPriceDiscount)
        var txtPriceDiscount2: TextView = itemView.findViewById(R.id.txtPriceDiscount2)
        var txtPriceDiscount3: TextView = itemView.findViewById(R.id.txtPriceDiscount3)
        var txtUpTo: TextView = itemView.findViewById(R.id.txtUpTo)
        var txtOFF: TextView = itemView.findViewById(R.id.txtOFF)
        /**
         * Captures the layout's initial text once per holder, so a recycled row can get it back
         * after a previous bind overwrote it with "" or "Night".
         */
        val defaultTxtOFF: CharSequence = txtOFF.text
        val defaultTxtUpTo: CharSequence = txtUpTo.text
        var txtRoomName: TextView = itemView.findViewById(R.id.txtRoomName)
        var rlBigSale: RelativeLayout = itemView.findViewById(R.id.rlBigSale)
        var txtStockRoom: TextView = itemView.findViewById(R.id.txtStockRoom)
        var rlBackgroundRoomImage: ImageView = itemView.findViewById(R.id.rlBackgroundRoomImage)
        var rlNoPromo: RelativeLayout = itemView.findViewById(R.id.rlNoPromo)
        var rlPromo: RelativeLayout = itemView.findViewById(R.id.rlPromo)
        var rlBigSalePercantage: RelativeLayout = itemView.findViewById(R.id.rlBigSalePercantage)
        var rlPromoNight: RelativeLayout = itemView.findViewById(R.id.rlPromoNight)
        var rvRoomPackage: RecyclerView = itemView.findViewById(R.id.rvRoomPackage)
    }
    
    /**
     * Package clicks read this at tap time, so it must be assigned before any package is tapped.
     */
    private lateinit var rvItemClickListener: OnRvItemClickListener
    fun setRvItemClickListener(rvItemClickListener: OnRvItemClickListener){
        this.rvItemClickListener = rvItemClickListener
    }
    
    interface OnRvItemClickListener{
        fun onRvItemClickListener(parentPosition: Int, childPosition: Int, data: RoomAvailableResponse?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_room_data, parent, false)
        // The inner list gets its layout manager once per holder here, so binds only swap its
        // adapter.
        view.findViewById<RecyclerView>(R.id.rvRoomPackage).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.rvRoomPackage).layoutManager = LinearLayoutManager(parent.context)
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listRoomAvailable.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val room = listRoomAvailable[position]
        // The crossed-out price uses basePrice when it is above price; price 150000 and basePrice
        // 200000 give "200,000.00" with comma grouping.
        var priceRoomNormal = setCurrencyFormat(room.price.toString())

        // Both values are asserted non-null, so a row missing either throws here.
        if (room.basePrice!! > room.price!!) priceRoomNormal = setCurrencyFormat(room.basePrice.toString())
        val priceRoomDiscount = setCurrencyFormat(room.priceAfterDisc.toString())

        holder.txtStockRoom.text = "${room.stock} Room Left"
        holder.txtBigSale.text = room.typeDisc

        // Dropping the last two characters removes the decimals but keeps the point, so
        // "200,000.00" becomes "Rp. 200,000.-".
        holder.txtPriceNormal.text = "Rp. ${priceRoomNormal.substring(0, priceRoomNormal.length - 2)}-"
        holder.txtPriceDiscount2.text = "Rp. ${priceRoomNormal.substring(0, priceRoomNormal.length - 2)}-"
        holder.txtPriceDiscount3.text = "Rp. ${priceRoomNormal.substring(0, priceRoomNormal.length - 2)}-"
        holder.txtPriceDiscount.text = "Rp. ${priceRoomDiscount.substring(0, priceRoomDiscount.length - 2)}-"

        if (room.bigSale!! == "true"){
            holder.rlBigSale.visibility = View.VISIBLE
        }else{
            holder.rlBigSale.visibility = View.GONE
        }

        // A discount code of "-" means no promotion. The typeDisc checks below run later and can
        // override these visibilities.
        if (room.discCode == "-"){
            holder.rlPromo.visibility = View.GONE
            holder.rlNoPromo.visibility = View.VISIBLE
            holder.rlBigSalePercantage.visibility = View.GONE
            holder.rlPromoNight.visibility = View.GONE
        }else{
            holder.rlPromo.visibility = View.VISIBLE
            holder.rlNoPromo.visibility = View.GONE
            holder.rlBigSalePercantage.visibility = View.VISIBLE
            holder.rlPromoNight.visibility = View.GONE
        }

        // The room text has the form "<name> - <price>"
        val detailRoom = room.room
        val detailRoomLength = detailRoom?.length
        // For "Deluxe - 300000", indexOf gives 7. The price is then substring(9) = "300000" and
        // the name is substring(0, 6) = "Deluxe".
        val charDetailRoomLength = detailRoom?.indexOf("-")
        holder.txtPriceRoom.text = if (detailRoomLength != null && charDetailRoomLength != null){
            detailRoom?.substring(charDetailRoomLength.plus(2), detailRoomLength)
        } else null
        holder.txtRoomName.text = if (charDetailRoomLength != null) detailRoom?.substring(0, charDetailRoomLength.minus(1)) else null
        Glide
            .with(holder.itemView.context)
            .load(room.image)
            .error(R.mipmap.gallery)
            .fitCenter()
            .into(holder.rlBackgroundRoomImage)

        // A discount type containing "Rp" is a fixed amount, so the percentage labels are cleared
        // and the badge just reads "SALE".
        if (room.typeDisc!!.contains("Rp")){
            holder.txtOFF.text = ""
            holder.txtUpTo.text = ""
            holder.txtBigSale.text = "SALE"
        }else if (room.typeDisc!!.contains("Nights") || room.typeDisc!!.contains("Night")){
            // disc holds the number of free nights, so a value of 2 or more chooses the plural
            // label.
            if (room.disc!!.toInt() > 1)
                holder.txtOFF.text = "Nights"
            else
                holder.txtOFF.text = "Night"
            holder.txtUpTo.text = "FREE"
            holder.txtBigSale.text = room.disc
            holder.rlPromo.visibility = View.GONE
            holder.rlNoPromo.visibility = View.GONE
            // Night promotions replace both the promo and the no-promo blocks set above.
            holder.rlPromoNight.visibility = View.VISIBLE
        }else{
            // Any other discount type restores the layout's labels, so text from a previous row
            // does not stay after recycling.
            holder.txtOFF.text = holder.defaultTxtOFF
            holder.txtUpTo.text = holder.defaultTxtUpTo
        }

        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time rather than taken from the bind position, so it
            // follows the row if items shift.
            onItemClickCallback.onItemClicked(listRoomAvailable[holder.adapterPosition])
        }

        // Room packages
        if (!room.paket.isNullOrEmpty()){
            this.dataRoomPackage = room.paket
            listRoomPackage = ArrayList()
            this.dataRoomPackage?.let { listRoomPackage.addAll(it) }

            val listRoomPackageAdapter = ListRoomPackageAdapter(listRoomPackage)
            holder.rvRoomPackage.adapter = listRoomPackageAdapter
            listRoomPackageAdapter.setOnItemClickCallback(object : ListRoomPackageAdapter.OnItemClickCallback{
                override fun OnItemClicked(childPosition: Int) {
                    // Forwards the outer row's current position, the tapped package index and that
                    // row's room to the listener.
                    rvItemClickListener.onRvItemClickListener(holder.adapterPosition, childPosition, listRoomAvailable[holder.adapterPosition])
                }
            })
        }else{
            // Clearing the adapter stops a recycled row from showing the packages of the room it
            // showed before.
            holder.rvRoomPackage.adapter = null
        }
    }

    fun setCurrencyFormat(amount: String) : String {
        val f = DecimalFormat("###,###,##0.00")
        return f.format(amount.toDouble())
    }
}
