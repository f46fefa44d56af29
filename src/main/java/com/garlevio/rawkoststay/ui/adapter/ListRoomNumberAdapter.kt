package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.RoomNumberSelect
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * One row per room, 1..totalRoom. Row `position` reads its choice from listSelectedRoom at the
 * same index, and that list may be shorter than totalRoom.
 */
class ListRoomNumberAdapter (private val totalRoom: Int, private val listSelectedRoom: ArrayList<RoomNumberSelect>) :
    RecyclerView.Adapter<ListRoomNumberAdapter.ListViewHolder>() {
    private var onItemClickCallback: OnItemClickCallback? = null
    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    /**
     * Taken from the parent in onCreateViewHolder, so it is only set once the first row has been
     * created.
     */
    private lateinit var context: Context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_room_number, parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {

        // Titles are 1-based, so position 0 shows "Room #1".
        val i = position + 1
        holder.txtTitleRoom.text = "Room #$i"

        /**
         * Menampilkan nomor kamar yang sudah dipilih pada posisi ini.
         * @property listSelectedRoom.isNotEmpty() mengecheck apakah listSelectedRoom tidak kosong
         * @property listSelectedRoom.getOrNull(position) mencari object sesuai dengan posisi index array list
         * @property listSelectedRoom[position].building != null mengecheck building sudah dipilih
         * @property listSelectedRoom[position].floor != null mengecheck floor sudah dipilih
         * @property listSelectedRoom[position].roomNumber?.let ketika object room number nya tidak null
         * @property holder.tvRoomNumber menampilkan nomor kamar pada layout item_room_number.xml @Id = tvRoomNumber
         */

        holder.tvRoomNumber.text = context.getString(R.string.TX_SELECT_ROOM_NUMBER)
        if (listSelectedRoom.isNotEmpty() && listSelectedRoom.getOrNull(position) != null && listSelectedRoom[position].building != null && listSelectedRoom[position].floor != null) {
            // The room number is written only when building and floor are both set for this index.
            // If any of them is missing, the text view shows the prompt.
            listSelectedRoom[position].roomNumber?.let {
                holder.tvRoomNumber.text = it
            }
        }

        /**
         * ketika button di klick onItemClickCallback.onItemClicked(position) akan di jalankan
         */
        holder.btnChooseRoom.setOnClickListener {
            // `position` is the one captured at bind time. If no callback has been registered, the
            // click does nothing.
            onItemClickCallback?.onItemClicked(position)
        }
    }

    override fun getItemCount(): Int {
        // The row count comes from totalRoom, not from the size of listSelectedRoom.
        return totalRoom
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTitleRoom: TextView = itemView.findViewById(R.id.tvTitleRoom)
        var tvRoomNumber: TextView = itemView.findViewById(R.id.tvRoomNumber)
        var btnChooseRoom: RelativeLayout = itemView.findViewById(R.id.btnChooseRoom)
        /**
         * Inflated once per view holder. Because a root is passed, the layout is attached to that
         * LinearLayout, and inflate returns the root rather than the new layout.
         */
        var bottomSheetView: View? =
            LayoutInflater.from(itemView.context).inflate(
                R.layout.layout_bottom_choose_room, itemView.findViewById<LinearLayout>(
                    R.id.bottomSheetChooseRoom)
            )
        /**
         * Each view holder gets its own dialog, built with BottomSheetDialogTheme.
         */
        val bottomSheetDialog: BottomSheetDialog = BottomSheetDialog(
            itemView.context, R.style.BottomSheetDialogTheme
        )
    }

    interface OnItemClickCallback {

        /**
         * Function is called when the choose room button is clicked by user
         *
         * @param position is current position index
         */
        fun onItemClicked(position: Int)
    }
}
