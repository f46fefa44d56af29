/*
 * Renders a list of PayloadVoucherResponse extras as rows with a name, formatted price, price
 * type, image and quantity stepper, and records chosen items in the "dataRoomOrder" shared
 * preferences. Pressing a row's add button writes the item into the next free index-suffixed slot,
 * bumps "dataSize", and then calls DetailPemesananActivity.loadDataOrderRoom. Later increase and
 * decrease clicks rewrite only that slot's quantity. Each row's quantity and slot index live in
 * locals captured by the click lambdas of one bind, so they start at zero again whenever the row
 * is rebound. The context comes from onCreateViewHolder, so it is set before any of these writes
 * run.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.PayloadVoucherResponse
import com.garlevio.rawkoststay.ui.book.room.detail.DetailPemesananActivity
import com.garlevio.rawkoststay.util.SessionManager
import java.text.DecimalFormat
import java.text.NumberFormat

class ListAccomodationAdapter (val listAccomodation: ArrayList<PayloadVoucherResponse>) : RecyclerView.Adapter<ListAccomodationAdapter.ListViewHolder>() {

    /**
     * Row clicks read this, so setOnItemClickCallback must be called before the first tap or a
     * lateinit access error is thrown.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback
    /**
     * Assigned in onCreateViewHolder; both preference writes and dialogError depend on it.
     */
    private lateinit var context: Context
    /**
     * Gets one new entry per add click; nothing in this adapter removes entries from it.
     */
    val data: ArrayList<PayloadVoucherResponse> = ArrayList()
    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: PayloadVoucherResponse)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_accomodation,
            parent, false
        )
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int = listAccomodation.size



    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        // qty and dataLengthOrder are shared by the three click listeners below, and both reset
        // whenever this holder is bound again.
        var qty = 0
        var dataLengthOrder = 0
        val accomodationData = listAccomodation[position]

        val harga = accomodationData.hargaEkstra.toString()
        holder.txtName.text = accomodationData.namaEkstra
        // For hargaEkstra 150000, this returns "150,000.00", so the label becomes "Rp. 150,000.-".
        val price = setCurrencyFormat(harga)
        // drop the two decimal digits, keeping the trailing separator before "-"
        holder.txtPrice.text = "Rp. ${price?.substring(0, price.length - 2)}-"
        holder.txtName.text = accomodationData.namaEkstra
        // Throws if maxQtyEkstra is null; it is the ceiling checked by the increase button.
        var maxQty = accomodationData.maxQtyEkstra!!
        holder.txtJenisHarga.text  = accomodationData.jenisHarga
        holder.btnPlus.visibility = View.INVISIBLE
        holder.txtQty.text = qty.toString()
        // A maximum of zero hides the add button and shows the unavailable marker instead.
        if(accomodationData.maxQtyEkstra == 0){
            holder.btnAdd.visibility = View.INVISIBLE
            holder.btnUnavailable.visibility = View.VISIBLE
        }else{
            holder.btnAdd.visibility = View.VISIBLE
            holder.btnUnavailable.visibility = View.INVISIBLE
        }

        if (accomodationData.gambarEkstra != null) {
            Glide.with(holder.itemView.context)
                .load(accomodationData.gambarEkstra)
                .fitCenter()
                .into(holder.iconFood)
        } else {
            holder.iconFood.setImageResource(R.mipmap.example_food)
        }

        holder.btnAdd.setOnClickListener {

            qty += 1
            val dataOrder = SessionManager(context,"dataRoomOrder").sharedPreferences()
            // The stored size is the index for the new slot. For example, with dataSize "2" the
            // keys itemId2 through itemJenisHarga2 are written and dataSize becomes "3".
            var dataLength = dataOrder.getString("dataSize", "0")!!
                .toInt()

             // Keeps the slot index this row was written to, so the stepper buttons edit the same
             // keys.
             dataLengthOrder = dataOrder.getString("dataSize", "0")!!
                .toInt()

            Log.e("TAG", "dataLength : $dataLength")

            val data = PayloadVoucherResponse()

            data.idEkstra = accomodationData.id
            data.harga = accomodationData.hargaEkstra
            data.qtyEkstra = qty
            data.jenisHarga = accomodationData.jenisHarga
            this.data.add(data)
            val edit = SessionManager(context,"dataRoomOrder").sharedPreferences().edit()

            edit.putString("itemId$dataLength",accomodationData.id)
            edit.putString("itemPrice$dataLength",accomodationData.hargaEkstra.toString())
            edit.putString("itemQuantity$dataLength",qty.toString())
            edit.putString("itemJenisHarga$dataLength",accomodationData.jenisHarga)
            dataLength++

            edit.putString("dataSize",dataLength.toString())
            // commit writes synchronously, so the activity reload that follows reads the new
            // values.
            edit.commit()

            holder.btnAdd.visibility = View.INVISIBLE
            holder.btnPlus.visibility = View.VISIBLE
            holder.txtQty.text = qty.toString()
            DetailPemesananActivity.loadDataOrderRoom()
        }

        holder.btnIncrease.setOnClickListener {
            // With maxQty 3, a fourth press leaves qty at 3 and shows "3 max.".
            if(qty != maxQty){
                qty++
                setIncreaseDataRestoOrder(qty,dataLengthOrder)
                holder.txtQty.text = qty.toString()
                DetailPemesananActivity.loadDataOrderRoom()

            }else{
                holder.txtQty.text = "$qty max."
            }
        }

        holder.btnMinus.setOnClickListener {
            // Going from 1 to 0 brings back the add button. The slot stays stored with quantity
            // "0", and dataSize is not reduced.
            if (qty == 1) {
                holder.btnAdd.visibility = View.VISIBLE
                holder.btnPlus.visibility = View.INVISIBLE
                holder.txtQty.text = qty.toString()
                qty -= 1
            }else{
                qty -= 1

            }
            holder.txtQty.text = qty.toString()
            setIncreaseDataRestoOrder(qty,dataLengthOrder)
            DetailPemesananActivity.loadDataOrderRoom()
        }

        holder.itemView.setOnClickListener {
            // adapterPosition gives the row's current position rather than the one it had at bind
            // time.
            onItemClickCallback.onItemClicked(listAccomodation[holder.adapterPosition])
        }
    }
    fun setCurrencyFormat(amount: String):String?{

        val formatter: NumberFormat = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }

    /**
     * An index outside the list throws; otherwise the whole list is redrawn.
     */
    fun deleteItem(index: Int){
        listAccomodation.removeAt(index)
        notifyDataSetChanged()
    }

    /**
     * Needs context, so it works only after at least one view holder has been created.
     */
    fun dialogError(msg: String){
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle("Warning")
        alertDialogBuilder.setIcon(R.mipmap.ic_dip)
        alertDialogBuilder
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
        alertDialogBuilder.setMessage(msg)
        alertDialogBuilder.show()
    }


    /**
     * Used by both increase and decrease; it overwrites only the quantity key of the given slot
     * and leaves dataSize unchanged.
     */
    fun setIncreaseDataRestoOrder(qty: Int,dataLength: Int){


        val edit = SessionManager(context,"dataRoomOrder").sharedPreferences().edit()

        edit.putString("itemQuantity$dataLength",qty.toString())
        edit.commit()
    }

    /**
     * Looks up each row's views once so binding does not search the layout again.
     */
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txtName: TextView = itemView.findViewById(R.id.txtName)
        var txtPrice: TextView = itemView.findViewById(R.id.txtPrice)
        var txtJenisHarga: TextView = itemView.findViewById(R.id.txtJenisHarga)
        var iconFood: ImageView = itemView.findViewById(R.id.iconFood)
        var btnAdd: RelativeLayout = itemView.findViewById(R.id.btnAddItem)
        var btnUnavailable: RelativeLayout = itemView.findViewById(R.id.btnUnavailable)
        var btnPlus: RelativeLayout = itemView.findViewById(R.id.btnPlus)
        var txtQty: TextView = itemView.findViewById(R.id.txtQty)
        var btnIncrease: RelativeLayout = itemView.findViewById(R.id.btnIncrease)
        var btnMinus: RelativeLayout = itemView.findViewById(R.id.btnMinus)
    }
}
