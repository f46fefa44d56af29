/*
 * Lets the user fill in a set number of room rows, each with building, floor and room number
 * labels that open popup menus. Row count comes from roomQty and building choices from
 * listBuilding. Picking a building stores its floor count in that row's building label tag, which
 * the floor popup reads to list floors 1 through that count. Every popup uses the context captured
 * in onCreateViewHolder, so none can open before a view holder exists.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.BuildingClass
import java.util.ArrayList

class ListChooseRoomAdapter (
    private val roomQty : Int,
    private val listBuilding : ArrayList<BuildingClass>
) :
    RecyclerView.Adapter<ListChooseRoomAdapter.ListViewHolder>() {
    private lateinit var context: Context
    /**
     * One value shared by every row: the floor count of the building picked last in any row. Each
     * row's floor range comes from the tag on its own building label. It stays 0 until a building
     * with a non-null totalFloor is picked.
     */
    private var totalFloor = 0
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTitleRoom: TextView = itemView.findViewById(R.id.txtTitleRoom)
        val tvBuildingName = itemView.findViewById<TextView>(R.id.tvBuildingName)
        val tvFloor = itemView.findViewById<TextView>(R.id.tvFloor)
        val tvRoomNumber = itemView.findViewById<TextView>(R.id.tvRoomNumber)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view : View = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_room, parent, false)
        context = parent.context
        return ListViewHolder(view)
    }

    /**
     * Row count is roomQty, whatever the size of listBuilding.
     */
    override fun getItemCount(): Int = roomQty

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        holder.txtTitleRoom.text = "Room #${position+1}"

        holder.tvBuildingName.setOnClickListener {
            showPopupBuilding(holder.tvBuildingName)
        }

        holder.tvFloor.setOnClickListener {
            // The floor popup gets the whole row, since it needs the building label's tag and both
            // the floor and room number labels.
            showPopupFloor(holder.itemView)
        }

        holder.tvRoomNumber.setOnClickListener {
            showPopupRoomNumber(holder.tvRoomNumber)
        }

    }

    fun showPopupBuilding(v: View) {
        val popupMenu = PopupMenu(context, v)
        var id = 0
        listBuilding.forEach {
            // Each item's id equals its index in listBuilding, so the click handler can map it
            // back with listBuilding[it.itemId].
            popupMenu.menu.add(0, id, id, it.building)
            id++
        }

        popupMenu.setOnMenuItemClickListener {
            // v is the building label itself, and findViewById on a view returns that view when
            // its id matches.
            v.findViewById<TextView>(R.id.tvBuildingName).text = it.title
            listBuilding[it.itemId].totalFloor?.let { totalFloor ->
                this.totalFloor = totalFloor.toInt()
                // The tag sits on this row's label, so each row keeps its own count; a building
                // with null totalFloor leaves any earlier tag in place.
                v.tag = totalFloor.toInt()
                Log.d("ROOM-NUMBER", "showPopupBuilding: Total Floor : $totalFloor")
            }


            return@setOnMenuItemClickListener false
        }


        popupMenu.show()
    }

    fun showPopupFloor(v: View) {
        val tvFloor = v.findViewById<TextView>(R.id.tvFloor)
        val tvRoomNumber = v.findViewById<TextView>(R.id.tvRoomNumber)
        // With no building picked yet, or a tag that is not an Int, the row has 0 floors.
        val totalFloor = (v.findViewById<TextView>(R.id.tvBuildingName).tag as? Int) ?: 0

        val popupMenu = PopupMenu(context, tvFloor)

        // A tag of 3 adds "Floor 1" to "Floor 3" with ids 0 to 2; for 0 the range 1..0 is empty
        // and the popup has no items.
        for (floor in 1..  totalFloor) {
            popupMenu.menu.add(0, floor-1, floor-1, "Floor $floor")
        }

        popupMenu.setOnMenuItemClickListener {
            // Choosing a floor puts the room number label back to its prompt text, dropping any
            // earlier room choice.
            tvRoomNumber.text = context.getString(R.string.TX_SELECT_ROOM_NUMBER)
            tvFloor.text = it.title
            val page = it.itemId
            return@setOnMenuItemClickListener false
        }

        popupMenu.show()
    }

    fun showPopupRoomNumber(v: View) {

    }
}
