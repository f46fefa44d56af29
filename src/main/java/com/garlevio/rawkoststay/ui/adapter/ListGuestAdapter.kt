/*
 * Shows each guest of listGuest as a numbered card and lets the user edit that guest in a bottom
 * sheet owned by the card's holder. onCreateViewHolder stores the parent's Context, which
 * dialogError later uses to build warning dialogs. On save, the sheet's fields are checked in a
 * fixed order. Only when every check passes are the values written back into the list entry and
 * the card's text views, and the sheet dismissed. Tapping the card itself hands the entry at its
 * current position to the callback set through setOnItemClickCallback, which must be called before
 * any card is tapped.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.service.GuestInformationResponse
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.ArrayList

class ListGuestAdapter(val listGuest: ArrayList<GuestInformationResponse>): RecyclerView.Adapter<ListGuestAdapter.ListViewHolder>() {

    /**
     * Set through setOnItemClickCallback; reading it before that throws
     * UninitializedPropertyAccessException, so a card tap without a registered callback crashes.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback
    /**
     * Taken from the parent in onCreateViewHolder, so it is set as soon as any holder exists;
     * dialogError and dialogSuccess build their dialogs from it.
     */
    private lateinit var context: Context
    private val api: ApiService = ApiFactory.apiService

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtIndextGuest:TextView = itemView.findViewById(R.id.txtIndextGuest)
        var txtName: TextView = itemView.findViewById(R.id.txtName)
        var txtPhoneNumber: TextView = itemView.findViewById(R.id.txtPhoneNumber)
        var txtEmail: TextView = itemView.findViewById(R.id.txtEmail)
        var txtAddress: TextView = itemView.findViewById(R.id.txtAddress)

        var rlEdit: RelativeLayout = itemView.findViewById(R.id.rlEdit)

        /**
         * Each holder inflates its own sheet layout and creates its own dialog once, and they are
         * reused for every edit tap on this holder, even after it is rebound to another guest.
         */
        var bottomSheetView = LayoutInflater.from(itemView.context).inflate(
            R.layout.layout_bottom_add_guest,
            itemView.findViewById<LinearLayout>(R.id.bottomSheetAddGuest)
        )
        val bottomSheetDialog = BottomSheetDialog(itemView.context, R.style.BottomSheetDialogTheme)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_guest, parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listGuest.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val guestData = listGuest[position]
        // Positions are zero-based, so the card at position 0 reads "GUEST 1".
        holder.txtIndextGuest.text            = "GUEST ${position + 1}"
        holder.txtName.text                   = guestData.name
        holder.txtPhoneNumber.text            = guestData.noTelp
        holder.txtEmail.text                  = guestData.email
        holder.txtAddress.text                = guestData.address

        // The click reads guestData as captured at bind time, so the form starts from the stored
        // values.
        holder.rlEdit.setOnClickListener {
            holder.bottomSheetView.findViewById<TextView>(R.id.txtTitle).text                   ="EDIT GUEST INFORMATION"
            holder.bottomSheetView.findViewById<EditText>(R.id.txtInputFullname).setText        (guestData.name)
            holder.bottomSheetView.findViewById<EditText>(R.id.txtInputPhoneNumber).setText     (guestData.noTelp)
            holder.bottomSheetView.findViewById<EditText>(R.id.txtInputEmail).setText           (guestData.email)
            holder.bottomSheetView.findViewById<EditText>(R.id.txtInputAddress).setText         (guestData.address)
            // The save listener is replaced on every edit tap, so it always writes to the
            // guestData captured by the latest tap on this holder.
            holder.bottomSheetView.findViewById<Button>(R.id.btnSavePhoneNumber).setOnClickListener {
                val fullname  = holder.bottomSheetView.findViewById<EditText>(R.id.txtInputFullname).text.toString()
                val noTelp    = holder.bottomSheetView.findViewById<EditText>(R.id.txtInputPhoneNumber).text.toString()
                val email     = holder.bottomSheetView.findViewById<EditText>(R.id.txtInputEmail).text.toString()
                val address    = holder.bottomSheetView.findViewById<EditText>(R.id.txtInputAddress).text.toString()

                // The first failing check shows one warning and focuses its field, leaving the
                // sheet open; later checks run only once the earlier ones pass.
                if (fullname.isEmpty()){
                    dialogError("Fullname is Empty")
                    holder.bottomSheetView.findViewById<EditText>(R.id.txtInputFullname).requestFocus()
                }else if (noTelp.isEmpty()){
                    dialogError("Phone Number is Empty")
                    holder.bottomSheetView.findViewById<EditText>(R.id.txtInputPhoneNumber).requestFocus()
                }else if (email.isEmpty()){
                    dialogError("Email is Empty")
                    holder.bottomSheetView.findViewById<EditText>(R.id.txtInputEmail).requestFocus()
                }
                else if (address.isEmpty()){
                    dialogError("Address is Empty")
                    holder.bottomSheetView.findViewById<EditText>(R.id.txtInputAddress).requestFocus()
                }
                else if (holder.bottomSheetView.findViewById<EditText>(R.id.txtInputPhoneNumber).text.length < 8){
                    dialogError("Phone Number is invalid")
                    holder.bottomSheetView.findViewById<EditText>(R.id.txtInputPhoneNumber).requestFocus()
                }else if (holder.bottomSheetView.findViewById<EditText>(R.id.txtInputPhoneNumber).text.length > 15){
                    dialogError("Phone Number is invalid")
                    holder.bottomSheetView.findViewById<EditText>(R.id.txtInputPhoneNumber).requestFocus()
                }
                else if (!Patterns.EMAIL_ADDRESS.matcher(holder.bottomSheetView.findViewById<EditText>(R.id.txtInputEmail).text).matches()){
                    dialogError("Email is invalid")
                    holder.bottomSheetView.findViewById<EditText>(R.id.txtInputEmail).requestFocus()
                }
                else{
                    // The entry in listGuest takes the saved values too, so rebinding this row
                    // and the row callback see them.
                    guestData.name = fullname
                    guestData.noTelp = noTelp
                    guestData.email = email
                    guestData.address = address
                    holder.txtName.text = holder.bottomSheetView.findViewById<EditText>(R.id.txtInputFullname).text
                    holder.txtPhoneNumber.text = holder.bottomSheetView.findViewById<EditText>(R.id.txtInputPhoneNumber).text
                    holder.txtEmail.text = holder.bottomSheetView.findViewById<EditText>(R.id.txtInputEmail).text
                    holder.txtAddress.text = holder.bottomSheetView.findViewById<EditText>(R.id.txtInputAddress).text
                    holder.bottomSheetDialog.dismiss()
                }

            }
            // The same sheet view is set as the dialog's content on each tap, right before it is
            // shown.
            holder.bottomSheetDialog.setContentView(holder.bottomSheetView)
            holder.bottomSheetDialog.show()
        }
        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time rather than using the bound position, so the
            // entry handed over follows the card if items above it are removed.
            onItemClickCallback.onItemClicked(listGuest[holder.adapterPosition])
        }
    }

    /**
     * removeAt throws IndexOutOfBoundsException for an index outside 0 until size. The full
     * refresh rebinds every card, so the labels renumber: removing index 0 of three guests turns
     * the old "GUEST 2" into "GUEST 1".
     */
    fun deleteItem(index: Int){
        listGuest.removeAt(index)
        notifyDataSetChanged()
    }



    interface OnItemClickCallback {
        fun onItemClicked(data: GuestInformationResponse)
    }

    fun editGuest(){
    }

    /**
     * Builds a warning dialog with one button from the stored context; OK only dismisses it.
     */
    fun dialogError(msg: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }
    fun dialogSuccess(msg: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

}
