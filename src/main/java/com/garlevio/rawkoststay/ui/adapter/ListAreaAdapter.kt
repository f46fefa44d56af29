/*
 * Shows AreaResponse records as item_general_recommendation rows, each with a name, an HTML
 * description and the first image. filterList and update replace the records that are shown. Both
 * refill the one list passed to the constructor, which courseModalArrayList refers to, so
 * getItemCount and onBindViewHolder see the new records after notifyDataSetChanged. Tapping the
 * title, the description or the image stores the area's id, jenisLokasi and bound position in the
 * detailArea shared preferences and starts DetailRecommendationAreaActivity. Tapping elsewhere on
 * the row passes the record to the OnItemClickCallback.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.service.AreaResponse
import com.garlevio.rawkoststay.ui.trips.service.recommendationarea.DetailRecommendationAreaActivity
import java.text.DecimalFormat

@Suppress("NAME_SHADOWING")
class ListAreaAdapter(val listSummary: ArrayList<AreaResponse>) : RecyclerView.Adapter<ListAreaAdapter.ListViewHolder>() {
    private lateinit var context : Context

    /**
     * This is the same list object as listSummary from construction, so filterList and update
     * may run before any row is bound.
     */
    private var courseModalArrayList: ArrayList<AreaResponse>? = listSummary

    private lateinit var onItemClickCallback: OnItemClickCallback

    /**
     * Clears and refills the shared list, so the caller's list given at construction changes too;
     * for example, 10 records filtered down to 3 leave getItemCount at 3.
     */
    fun filterList(filterllist: ArrayList<AreaResponse>) {
        courseModalArrayList!!.clear()
        this.courseModalArrayList!!.addAll(filterllist)
        notifyDataSetChanged()
        Log.e("TAG", "ListAreaAdapter - filterList : ${courseModalArrayList!!.size}")
    }

    /**
     * Takes the same steps as filterList; only the log text differs.
     */
    fun update(filterllist: ArrayList<AreaResponse>) {
        courseModalArrayList!!.clear()
        this.courseModalArrayList!!.addAll(filterllist)
        notifyDataSetChanged()
        Log.e("TAG", "ListAreaAdapter - update")
    }

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_general_recommendation, parent, false)
        // The click handlers use this context, and they can only run after a row exists, so it is
        // set by then.
        context = parent.context
        return ListViewHolder(root)
    }

    override fun getItemCount(): Int {
        return listSummary.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val areaData = listSummary[position]
        this.courseModalArrayList = listSummary

        holder.txtTitle.text = areaData.namaLokasi
        // API 24 and above take the compact mode flag, while older versions only offer the
        // one-argument form.
        holder.txtDesc.text = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Html.fromHtml(areaData.deskripsiLokasi, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(areaData.deskripsiLokasi)
        }

        val urlImage = areaData.gambarLokasi

        // Only the first image URL is loaded; a null or empty image list falls back to the
        // test_event placeholder.
        if (urlImage != null) {
            if (urlImage.isNotEmpty()) {
                val glide = Glide.with(holder.itemView.context)
                glide.load(urlImage[0].urlImg)
                    .fitCenter()
                    .into(holder.imgEvent)
            } else {
                // Clearing cancels any load still pending from the record this recycled holder
                // showed before, which could otherwise overwrite the placeholder.
                Glide.with(holder.itemView.context).clear(holder.imgEvent)
                holder.imgEvent.setImageResource(R.mipmap.test_event)
            }
        } else {
            Glide.with(holder.itemView.context).clear(holder.imgEvent)
            holder.imgEvent.setImageResource(R.mipmap.test_event)
        }

        holder.txtTitle.setOnClickListener{
            val preferences = context.getSharedPreferences("detailArea", Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putString("id", areaData.id)
            editor.putString("jenis", areaData.jenisLokasi)
            // This is the position captured at bind time, stored as a string, for example "4" for
            // the fifth row; it can differ from the row's current place if items move without a
            // rebind.
            editor.putString("position", position.toString())
            // commit writes synchronously, so all three values are stored before the activity is
            // started.
            editor.commit()

            context.startActivity(Intent(context, DetailRecommendationAreaActivity::class.java))
        }

        holder.txtDesc.setOnClickListener{
            val preferences = context.getSharedPreferences("detailArea", Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putString("id", areaData.id)
            editor.putString("jenis", areaData.jenisLokasi)
            editor.putString("position", position.toString())
            editor.commit()

            context.startActivity(Intent(context, DetailRecommendationAreaActivity::class.java))
        }

        holder.imgEvent.setOnClickListener{
            val preferences = context.getSharedPreferences("detailArea", Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putString("id", areaData.id)
            editor.putString("jenis", areaData.jenisLokasi)
            editor.putString("position", position.toString())
            editor.commit()

            context.startActivity(Intent(context, DetailRecommendationAreaActivity::class.java))
        }

        // The title, description and image have their own click listeners and take their own taps,
        // so this runs only for taps elsewhere on the row. The callback must be set first, or the
        // lateinit access throws.
        holder.itemView.setOnClickListener {
            onItemClickCallback.onItemClicked(listSummary[holder.adapterPosition])

        }

    }
    /**
     * Parses amount as a double and formats it with thousands grouping and two decimals; for
     * example, "1234567.5" gives "1,234,567.50" where the default locale uses comma grouping and a
     * dot decimal. Text that is not a number throws NumberFormatException.
     */
    fun setCurrencyFormat(amount: String): String {
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }
    class ListViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgEvent: ImageView = itemView.findViewById(R.id.imgEvent)
        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        var txtDesc: TextView = itemView.findViewById(R.id.txtDesc)
        var llRoot: LinearLayout = itemView.findViewById(R.id.llRoot)

    }

    interface OnItemClickCallback {
        fun onItemClicked(data: AreaResponse)
    }
}
