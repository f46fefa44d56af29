/*
 * Shows restaurant menu items in a RecyclerView and keeps a per-restaurant order cart in
 * SharedPreferences as the user adds items or changes quantities. The "dataCartOrder" file maps
 * cart indexes 1..dataSizeCart to restaurant codes, "restoCode" holds the current code, and each
 * "dataRestoOrder"+N file stores numbered item slots plus lookups from item name to slot.
 * onBindViewHolder resolves the cart index into the shared field dataIndexCart, reads each row's
 * stored quantity, and wires add, increase and minus buttons that write back to SharedPreferences
 * and then call RestaurantActivity.loadDataOrderRestaurant. onCreateViewHolder must run before
 * binding or the dialogs, because it sets the context they read.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.annotation.SuppressLint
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
import com.garlevio.rawkoststay.model.resto.ItemsResponse
import com.garlevio.rawkoststay.ui.trips.service.restaurant.RestaurantActivity
import java.text.DecimalFormat

/**
 * listItemResto supplies the rows and dataSize the row count; both are replaced together by
 * filterList and deleteItem.
 */
class ListItemRestoAdapter(
    val listItemResto: ArrayList<ItemsResponse>,
    private var dataSize: Int
) : RecyclerView.Adapter<ListItemRestoAdapter.ListViewHolder>() {

    /**
     * Each add click appends a copy of the tapped item carrying the row's current qty; entries are
     * never removed here.
     */
    val data = ArrayList<ItemsResponse>()

    /**
     * Must be set through setOnItemClickCallback before any row is tapped, or the lateinit read
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback
    /**
     * Assigned in onCreateViewHolder, so binding, the dialogs and setIncreaseDataRestoOrder all
     * depend on at least one view holder having been created.
     */
    private lateinit var context: Context
    /**
     * Index N of the "dataRestoOrder"+N file that reads and writes use; it starts at the
     * constructor's dataSize and is one field shared by every row, overwritten during binding and
     * by add and minus clicks.
     */
    private var dataIndexCart = dataSize

    /**
     * This replaces the contents of RestaurantActivity.listItemRestoAll and listItemResto, sets
     * dataSize to the new list size, and then redraws.
     */
    fun filterList(filterllist: ArrayList<ItemsResponse>) {


        Log.e(
            "TAG",
            "filterList : " + RestaurantActivity.listItemRestoAll!!.size
        )
        // If filterllist is the same object as listItemRestoAll or listItemResto, clear() empties
        // it before addAll, so that list ends up empty; callers must pass a separate list. The !!
        // throws NullPointerException when listItemRestoAll is null.
        RestaurantActivity.listItemRestoAll!!.clear()
        RestaurantActivity.listItemRestoAll!!.addAll(filterllist)
        listItemResto.clear()
        listItemResto.addAll(filterllist)
        // Keeps getItemCount in step with the refilled list, so positions up to size-1 are valid.
        dataSize = listItemResto.size

        notifyDataSetChanged()
    }

    /**
     * This does the same replacement of RestaurantActivity.listItemRestoAll and redraw as
     * filterList.
     */
    fun update(filterllist: ArrayList<ItemsResponse>) {


        Log.e(
            "TAG",
            "update1"
        )

        Log.e(
            "TAG",
            "filterList : " + RestaurantActivity.listItemRestoAll!!.size
        )
        Log.e(
            "TAG",
            "update1"
        )
        // Unlike filterList, listItemResto and dataSize are left as they are, so the row count
        // does not change.
        RestaurantActivity.listItemRestoAll!!.clear()
        RestaurantActivity.listItemRestoAll!!.addAll(filterllist)

        notifyDataSetChanged()
        Log.e(
            "TAG",
            "update2"
        )
    }





    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    /**
     * Caches the views of one item_food row. Binding shows btnAdd or btnPlus for the quantity
     * state, and btnUnavailable in place of btnAdd for items that are not available.
     */
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtName: TextView = itemView.findViewById(R.id.txtName)
        var txtPrice: TextView = itemView.findViewById(R.id.txtPrice)
        var iconFood: ImageView = itemView.findViewById(R.id.iconFood)
        var btnAdd: RelativeLayout = itemView.findViewById(R.id.btnAddItem)
        var btnUnavailable: RelativeLayout = itemView.findViewById(R.id.btnUnavailable)
        var btnPlus: RelativeLayout = itemView.findViewById(R.id.btnPlus)
        var txtQty: TextView = itemView.findViewById(R.id.txtQty)
        var btnIncrease: RelativeLayout = itemView.findViewById(R.id.btnIncrease)
        var btnMinus: RelativeLayout = itemView.findViewById(R.id.btnMinus)
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the view itself; the parent's
     * context is kept for SharedPreferences and dialogs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_food, parent, false)

        context = parent.context

        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {

        // The row count is dataSize, not listItemResto.size, so listItemResto
        // must hold at least dataSize entries or the lookup by position throws
        // IndexOutOfBoundsException.
        return dataSize

    }

    /**
     * Every binding reads the cart state from SharedPreferences, so a rebound row always shows the
     * stored quantity, not what its previous holder showed.
     */
    @SuppressLint("SetTextI18n", "MissingPermission")
    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        // qty is captured by the three button lambdas of this binding, so it is their shared
        // counter until the row is rebound.
        var qty = 0
        var dataLengthOrder = 0
        var hargaTotal = 0.0
        var sharedPreferencesLengthCart =
            context.getSharedPreferences("dataCartOrder", Context.MODE_PRIVATE)
        // The default "1" makes the loop below check only restoCode1 when no cart exists yet; a
        // stored value that is not a number throws NumberFormatException.
        var dataLengthCart =  sharedPreferencesLengthCart.getString("dataSizeCart", "1")!!.toInt()
        val sharedPreferencesCart =
            context.getSharedPreferences("restoCode", Context.MODE_PRIVATE)
        // This bind-time code is what the add handler writes for a new cart and what the minus
        // handler matches against.
        val restoCode = sharedPreferencesCart.getString("code", "").toString()

        // There is no break, so the last matching index wins; with no match dataIndexCart keeps
        // its earlier value. Example: dataSizeCart "3" with restoCode2 equal to the code gives
        // dataIndexCart 2.
        for(i in 1..dataLengthCart) {
            if(sharedPreferencesLengthCart.getString("restoCode"+i, "-") == restoCode){
                dataIndexCart = i
                Log.e("TAG", "ListItemResto - dataIndexCart : " +i)
            }
        }


        Log.e(
            "TAG",
            "onBindViewHolder SIZE : " +itemCount
        )



        val categoriRestoData = listItemResto[position]


        holder.txtName.text = categoriRestoData.name

        var sharedPreferencesRestoData = context.getSharedPreferences("dataRestoOrder"+dataIndexCart, Context.MODE_PRIVATE)

        // Slot lookup chain: item "Soto" added in slot 3 with quantity 2 leaves itemSequanceSoto
        // "Soto", itemDataLengthSequanceSoto "3" and itemQuantity3 "2". A missing entry gives slot
        // 0 and reads itemQuantity0, which the name check below filters out.
        var itemNameSequance = sharedPreferencesRestoData.getString("itemSequance"+categoriRestoData.name, "0")
        var itemDataLengthSequance = sharedPreferencesRestoData.getString("itemDataLengthSequance"+categoriRestoData.name, "0")!!.toInt()
        var itemQuantity = sharedPreferencesRestoData.getString("itemQuantity"+itemDataLengthSequance, "0")!!.toInt()

        var status = categoriRestoData.availableStatus
        // The comparison is case-sensitive, so only exactly "AVAILABLE" shows the add button here.
        if(status.equals("AVAILABLE", false)){
            holder.btnAdd.visibility = View.VISIBLE
            holder.btnAdd.isEnabled = true
            holder.btnUnavailable.visibility = View.INVISIBLE
        } else {
            holder.btnAdd.visibility = View.INVISIBLE
            holder.btnUnavailable.visibility = View.VISIBLE
        }

        Log.e("TAG", "MASUK DATA CATEGORI SEQUENCE : " +itemNameSequance)
        Log.e("TAG", "MASUK DATA CATEGORI SEQUENCE : - "+ categoriRestoData.name)
        // Every branch sets btnPlus visibility and txtQty, so a recycled holder never keeps the
        // quantity of the item it showed before. A null name compares as the text "null".
        if(categoriRestoData.name.toString() == itemNameSequance.toString()) {
                Log.e("TAG", "MASUK DATA CATEGORI SEQUENCE : "+ itemQuantity)
                if(itemQuantity.toString() != "0"){
                    Log.e("TAG", "Data ada : "+ itemQuantity)
                    holder.txtQty.text = itemQuantity.toString()
                    qty= itemQuantity
                    holder.btnAdd.visibility = View.GONE
                    holder.btnAdd.isEnabled = false
                    holder.btnPlus.visibility = View.VISIBLE
                } else {
                    Log.e("TAG", "Data Tidak Ada : "+ itemQuantity)
                    holder.btnAdd.visibility = View.VISIBLE
                    holder.btnAdd.isEnabled = true
                    holder.btnPlus.visibility = View.INVISIBLE
                    holder.txtQty.text = 0.toString()
                }
            } else {
                Log.e("TAG", "MASUK DATA CATEGORI SEQUENCE 2")
                holder.btnAdd.visibility = View.VISIBLE
                holder.btnAdd.isEnabled = true
                holder.btnPlus.visibility = View.INVISIBLE
                holder.txtQty.text = 0.toString()
            }

        // price + service, then tax applied on top of (price + service)
        val wholeprice = categoriRestoData.price!!.toDouble()+categoriRestoData.price!!.toDouble() * (categoriRestoData.service!!/100) + (categoriRestoData.price!!.toDouble() *
                (categoriRestoData.service!!/100) +
                categoriRestoData.price!!.toDouble()) *
                (categoriRestoData.tax!!/100)

        // The per-unit total is stored later as itemHargaTotal by the add button.
        hargaTotal = wholeprice

        // The position is read when the row is clicked, not when it is bound, so it follows moves
        // made after binding.
        holder.itemView.setOnClickListener {
            onItemClickCallback.onItemClicked(listItemResto[holder.adapterPosition], holder.adapterPosition)
        }
        // Strips the last two characters of the Double's text, then formats and strips again.
        // Example: 11550.0 gives "11550.0", then "11550", then "11,550.00", then "11,550.", shown
        // as "Rp. 11,550.-"; the separators follow the default locale.
        var priceGet = (wholeprice).toString().substring(0, (wholeprice).toString().length-2)
        var priceSta = setCurrencyFormat(priceGet!!)
        var price = priceSta.substring(0,priceSta.length-2)

        holder.txtPrice.text =  "Rp. " + price + '-'



       if (!categoriRestoData.photos.isNullOrEmpty()) {
            // A null or empty photos shows example_food; the add button then stores no
            // "itemPhoto", so readers get their default.
            Glide.with(holder.itemView.context)
                .load(categoriRestoData.photos!![0])
                .fitCenter()
                .into(holder.iconFood)
        } else {
            // Clearing cancels any pending Glide load for this recycled view, so an earlier item's
            // photo cannot arrive after the placeholder is set.
            Glide.with(holder.itemView.context).clear(holder.iconFood)
            holder.iconFood.setImageResource(R.mipmap.example_food)
        }




        // Resolves the cart index for the current restaurant, then stores this item in a new slot
        // of that cart. Example: dataSizeCart "2" with codes A and B and current code C finds no
        // match at i=2, so the cart becomes index 3, restoCode3 is written and dataSizeCart
        // becomes "3".
        holder.btnAdd.setOnClickListener {
            // qty starts from the quantity read at binding, which is 0 whenever the add button is
            // visible.
            qty += 1

            // Menambah Item ke cart Detail Order
            var sharedPreferencesLengthCart =
                    this.context.getSharedPreferences("dataCartOrder", Context.MODE_PRIVATE)
            // 999 means no cart has been saved yet
            val dataLengthCart =  sharedPreferencesLengthCart.getString("dataSizeCart", "999")!!.toInt()
            Log.e("TAG", "Resto Cart Length : " +dataLengthCart)

            val sharedPreferencesCart =
                    this.context.getSharedPreferences("restoCode", Context.MODE_PRIVATE)
            val currentRestoCode = sharedPreferencesCart.getString("code", "").toString()
            Log.e("TAG", "restoCode : " +currentRestoCode)

            if(dataLengthCart != 999){
                for(i in 1..dataLengthCart) {
                    var restoCodeCart = sharedPreferencesLengthCart.getString("restoCode"+i, "-")!!
                    Log.e("TAG", "Resto Cart : "+ restoCodeCart)
                    var cek = restoCodeCart == currentRestoCode
                    Log.e("TAG", "Resto Code dan Resto Cart, Sama atau Tidak : "+ cek)
                    Log.e("TAG", "Index : "+ i)
                    if(restoCodeCart == currentRestoCode){
                        Log.e("TAG", "Ada Code Resto nya, di index ke : "+ i)
                        dataIndexCart = i
                        break
                    } else {
                        Log.e("TAG", "Tidak ada Code Resto nya, di index ke : "+ i)
                        if(i==dataLengthCart){
                            dataIndexCart = dataLengthCart + 1
                            val preferencesEditorAddress = this.context.getSharedPreferences("dataCartOrder", Context.MODE_PRIVATE)
                                    .edit()
                            preferencesEditorAddress.putString("restoCode"+dataIndexCart, restoCode)
                            preferencesEditorAddress.putString("dataSizeCart", dataIndexCart.toString())

                            preferencesEditorAddress.commit()
                        }
                    }
                }
            } else {
                dataIndexCart = 1
                Log.e("TAG", "Tambah Cart, di index ke : "+ 1)
                val preferencesEditorAddressCart = this.context.getSharedPreferences("dataCartOrder", Context.MODE_PRIVATE)
                        .edit()
                preferencesEditorAddressCart.putString("restoCode"+dataIndexCart, restoCode)
                preferencesEditorAddressCart.putString("dataSizeCart", dataIndexCart.toString())

                preferencesEditorAddressCart.commit()
            }

            // The cart file's dataSize is its next free slot; the new item takes slot dataLength
            // and dataSize becomes dataLength+1. Both reads use the same key, so dataLengthOrder
            // equals dataLength.
            val sharedPreferencesRestoDataLength = this.context.getSharedPreferences("dataRestoOrder"+dataIndexCart, Context.MODE_PRIVATE)
            val dataLength:Int = sharedPreferencesRestoDataLength.getString("dataSize", "0")!!.toInt()
            dataLengthOrder = sharedPreferencesRestoDataLength.getString("dataSize", "0")!!.toInt()
            Log.e("TAG", "dataLength : " + dataLength)



                val dataitem = ItemsResponse()
                    dataitem.id = categoriRestoData.id
                    dataitem.price = categoriRestoData.price
                    dataitem.quantity = qty
                    dataitem.specifications = categoriRestoData.specifications
                    dataitem.modifiers = categoriRestoData.modifiers
                    dataitem.name = categoriRestoData.name
                    dataitem.tax = categoriRestoData.tax
                    dataitem.service = categoriRestoData.service
                data.add(dataitem)

            // Each add click takes a new slot even if the item already has one, and repoints
            // itemDataLengthSequance for the name to it. Example: dataSize "2" writes itemId2,
            // itemQuantity2 and so on and sets dataSize "3".
            val preferencesEditor = this.context.getSharedPreferences("dataRestoOrder"+dataIndexCart, Context.MODE_PRIVATE)
                    .edit()
                preferencesEditor.putString("itemSequance"+categoriRestoData!!.name, categoriRestoData!!.name.toString())
                preferencesEditor.putString("itemDataLengthSequance"+categoriRestoData!!.name, dataLength.toString())
                preferencesEditor.putString("itemId"+dataLength, categoriRestoData!!.id)
                preferencesEditor.putString("itemPrice"+dataLength, categoriRestoData!!.price.toString())
                preferencesEditor.putString("itemQuantity"+dataLength, qty.toString())
                preferencesEditor.putString("itemSpecifications"+dataLength, categoriRestoData!!.specifications)
                preferencesEditor.putString("itemModifiers"+dataLength, categoriRestoData!!.modifiers)
                preferencesEditor.putString("itemName"+dataLength, categoriRestoData!!.name)
                preferencesEditor.putString("itemTax"+dataLength, categoriRestoData!!.tax.toString())
                preferencesEditor.putString("itemTaxId"+dataLength, categoriRestoData!!.taxId.toString())
                preferencesEditor.putString("itemService"+dataLength, categoriRestoData!!.service.toString())
                preferencesEditor.putString("itemServiceId"+dataLength, categoriRestoData!!.serviceId.toString())
                preferencesEditor.putString("itemPhoto"+dataLength, categoriRestoData!!.photos?.firstOrNull())
                preferencesEditor.putString("itemIndex"+dataLength, dataLengthOrder.toString())
                preferencesEditor.putString("itemHargaTotal"+dataLength, hargaTotal.toString())
                preferencesEditor.putString("dataSize", (dataLength+1).toString())
                // commit writes synchronously, so the stored order is complete before
                // loadDataOrderRestaurant runs below.
                preferencesEditor.commit()

            Log.e("TAG", "DATA SIZE ITEM : " + (dataLength+1))


            Log.e("TAG", "TEST - NAME "+ categoriRestoData.name+" - QTY : "+qty)

                // The row's buttons are switched directly rather than through
                // notifyDataSetChanged, so other rows are not rebound.
                holder.btnAdd.visibility = View.GONE
                holder.btnAdd.isEnabled = false
                holder.btnPlus.visibility = View.VISIBLE

                holder.txtQty.text = qty.toString()

            Log.e(
                "TAG",
                "onBindViewHolder loadDataOrderRestaurant"
            )
            RestaurantActivity.loadDataOrderRestaurant()
            Log.e(
                "TAG",
                "onBindViewHolder loadDataOrderRestaurant"
            )

        }


        // Reads the stored quantity instead of trusting qty, so repeated clicks build on what is
        // saved. Example: stored "2" becomes 3 and is written to the item's slot. The write
        // happens only when id, price, specifications, modifiers and name are all non-null;
        // otherwise only the label changes.
        holder.btnIncrease.setOnClickListener {
            val sharedPreferencesRestoData = this.context.getSharedPreferences("dataRestoOrder"+dataIndexCart, Context.MODE_PRIVATE)
            val itemDataLengthSequance = sharedPreferencesRestoData.getString("itemDataLengthSequance"+categoriRestoData.name, "0")!!.toInt()
            var quantity: Int = sharedPreferencesRestoData.getString("itemQuantity"+itemDataLengthSequance, "0")!!.toInt()
            qty = quantity
            Log.e("TAG", "btnIncrease 1 : " + quantity)
            quantity +=1
            qty = quantity
            Log.e("TAG", "btnIncrease 1 : " + quantity)

            categoriRestoData.id?.let { id ->
                categoriRestoData.price?.let { price ->
                    categoriRestoData.specifications?.let { specifications ->
                        categoriRestoData.modifiers?.let { modifiers ->
                            categoriRestoData.name?.let { name ->
                                setIncreaseDataRestoOrder(
                                    id,
                                    price,
                                    quantity,
                                    specifications,
                                    modifiers,
                                    name,
                                    itemDataLengthSequance
                                )
                            }
                        }
                    }
                }
            }
            holder.txtQty.text = qty.toString()




            Log.e(
                "TAG",
                "onBindViewHolder loadDataOrderRestaurant"
            )
            RestaurantActivity.loadDataOrderRestaurant()
            Log.e(
                "TAG",
                "onBindViewHolder loadDataOrderRestaurant"
            )
        }

        // The count comes from the slot found through the name lookup in the cart file named by
        // the current dataIndexCart. A stored quantity of 0 takes the else branch and becomes -1.
        holder.btnMinus.setOnClickListener {
            val sharedPreferencesRestoData = this.context.getSharedPreferences("dataRestoOrder"+dataIndexCart, Context.MODE_PRIVATE)
            val itemDataLengthSequance = sharedPreferencesRestoData.getString("itemDataLengthSequance"+categoriRestoData.name, "0")!!.toInt()
            var quantity: Int = sharedPreferencesRestoData.getString("itemQuantity"+itemDataLengthSequance, "0")!!.toInt()
            qty = quantity

            // Removing the last unit lowers the cart's dataSize by one when the item sits in the
            // cart's last slot, and the call below stores
            // quantity 0 in the item's slot. The item's other keys stay in place.
            if(qty == 1){
                holder.btnAdd.visibility = View.VISIBLE
                holder.btnAdd.isEnabled = true
                holder.btnPlus.visibility = View.INVISIBLE
                holder.txtQty.text = qty.toString()
                qty = qty - 1

                var sharedPreferencesRestoData = this.context.getSharedPreferences("dataRestoOrder"+dataIndexCart, Context.MODE_PRIVATE)
                var dataLength:Int = sharedPreferencesRestoData.getString("dataSize", "0")!!.toInt()

                // Uses the cart size and restaurant code read at binding; with no break, the last
                // matching index is used.
                for(i in 1..dataLengthCart) {
                    if(sharedPreferencesLengthCart.getString("restoCode"+i, "-") == restoCode){
                        dataIndexCart = i
                        Log.e("TAG", "ListItemResto - dataIndexCart Minus : " +i)
                    }
                }
                val preferencesEditor = this.context.getSharedPreferences("dataRestoOrder"+dataIndexCart, Context.MODE_PRIVATE)
                        .edit()
                    // Example: the item in slot 4 of a cart whose dataSize is "5" lowers dataSize
                    // to "4"; an item in any other slot leaves dataSize unchanged.
                    if (itemDataLengthSequance == dataLength - 1) preferencesEditor.putString("dataSize", (dataLength-1).toString())
                    preferencesEditor.commit()

                Log.e("TAG", "ListItemResto - dataIndexCart Minus dataSize : " +(dataLength-1))
            } else {
                qty = qty - 1
            }
            // For a last unit this shows 0, replacing the 1 set above.
            holder.txtQty.text = qty.toString()

            categoriRestoData.id?.let { id ->
                categoriRestoData.price?.let { price ->
                    categoriRestoData.specifications?.let { specifications ->
                        categoriRestoData.modifiers?.let { modifiers ->
                            categoriRestoData.name?.let { name ->
                                setIncreaseDataRestoOrder(
                                    id,
                                    price,
                                    qty,
                                    specifications,
                                    modifiers,
                                    name,
                                    itemDataLengthSequance
                                )
                            }
                        }
                    }
                }
            }

            Log.e(
                "TAG",
                "onBindViewHolder loadDataOrderRestaurant"
            )
            RestaurantActivity.loadDataOrderRestaurant()
            Log.e(
                "TAG",
                "onBindViewHolder loadDataOrderRestaurant"
            )
        }
    }

    fun setCurrencyFormat(amount: String): String {
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }


    /**
     * removeAt throws IndexOutOfBoundsException for an index outside the list; listItemRestoAll is
     * not touched, unlike in filterList.
     */
    fun deleteItem(index: Int) {
        listItemResto.removeAt(index)
        dataSize = listItemResto.size
        notifyDataSetChanged()
    }

    /**
     * Every method has an empty default body, so implementers override only what they need; this
     * adapter calls only the two-argument onItemClicked.
     */
    interface OnItemClickCallback {
        fun onItemClicked(data: ItemsResponse?) {}
        fun onItemClicked(data: ItemsResponse?, index: Int?) {}
        fun onButtonClicked(data: ItemsResponse?, index: Int?) {}
    }

    /**
     * Uses the context from onCreateViewHolder; it differs from dialogSuccess only in its title.
     */
    fun dialogError(msg: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK"){dialogInterface, which ->
            dialogInterface.dismiss()
        }

        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Same as dialogError apart from the "Success" title.
     */
    fun dialogSuccess(msg: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK"){dialogInterface, which ->
            dialogInterface.dismiss()
        }

        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Only itemQuantity for the given slot is written, in the file of the current dataIndexCart;
     * callers pass the item's slot as dataLength. The other arguments are not stored.
     */
    fun setIncreaseDataRestoOrder(
        id:String,
        price:Int,
        qty: Int,
        specifications: String,
        modifiers: String,
        name: String,
        dataLength:Int
    )
    {
        Log.e("TAG", "setIncreaseDataRestoOrder QTY : " + qty)
        Log.e("TAG", "setIncreaseDataRestoOrder dataIndexCart : " + dataIndexCart)
        Log.e("TAG", "setIncreaseDataRestoOrder dataLength I : " + dataLength)

        val preferencesEditor = this.context.getSharedPreferences("dataRestoOrder"+dataIndexCart, Context.MODE_PRIVATE)
                .edit()
            preferencesEditor.putString("itemQuantity"+dataLength, qty.toString())
            preferencesEditor.commit()
    }



}
