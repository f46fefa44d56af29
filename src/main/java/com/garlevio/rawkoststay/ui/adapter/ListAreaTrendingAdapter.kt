/*
 * Shows area entries as rows with a title and an image, loading the first image URL with Glide or
 * a fixed placeholder when the image list is null or empty. Tapping the title or the image writes
 * the area's id, type and bound position to the "detailArea" preferences and then opens
 * DetailRecommendationAreaActivity. Tapping elsewhere on the row hands the entry to the registered
 * callback. The Context used by the click handlers is captured when a holder is created.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.content.Intent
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

class ListAreaTrendingAdapter(val listSummary: ArrayList<AreaResponse>) : RecyclerView.Adapter<ListAreaTrendingAdapter.ListViewHolder>() {

    /**
     * Must be set through setOnItemClickCallback before any row is tapped, or the item click
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback

    /**
     * Assigned in onCreateViewHolder from the parent and used by both detail click listeners to
     * open preferences and start the activity.
     */
    private lateinit var context: Context

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var imgArea: ImageView = itemView.findViewById(R.id.imgArea)

        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)

        var llRoot: LinearLayout = itemView.findViewById(R.id.llRoot)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {

        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_trending_recommendation, parent, false)

        context = parent.context

        return ListViewHolder(view)
    }

    override fun getItemCount(): Int = listSummary.size

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {

        var areaData = listSummary[position]

        holder.txtTitle.text = areaData.namaLokasi

        val imgData = areaData.gambarLokasi


        // Clearing first cancels any Glide request still pending on a recycled view, so an older
        // image cannot later replace the placeholder.
        if (imgData.isNullOrEmpty()){

            Glide.with(holder.itemView.context).clear(holder.imgArea)
            holder.imgArea.setImageResource(R.mipmap.test_event)

        }else{

            // Only the first image of the list is shown.
            Glide.with(holder.itemView.context)
                .load(imgData[0].urlImg)
                .fitCenter()
                .into(holder.imgArea)

        }

        holder.txtTitle.setOnClickListener {

            val preferences = context.getSharedPreferences("detailArea", Context.MODE_PRIVATE).edit()

            preferences.putString("id", areaData.id)
            preferences.putString("jenis", areaData.jenisLokasi)
            // The position is the one at bind time, stored as text; the third row stores "2".
            preferences.putString("position", position.toString())
            // commit() writes synchronously, so the detail screen can read "id" and "jenis"
            // as soon as it starts.
            preferences.commit()

            context.startActivity(
                Intent(context, DetailRecommendationAreaActivity::class.java)
            )

        }

        // Writes the same keys as the title listener, so both parts of the row open the detail
        // screen with identical data.
        holder.imgArea.setOnClickListener {

            val preferences = context.getSharedPreferences("detailArea", Context.MODE_PRIVATE).edit()

            preferences.putString("id", areaData.id)
            preferences.putString("jenis", areaData.jenisLokasi)
            preferences.putString("position", position.toString())
            preferences.commit()

            context.startActivity(
                Intent(context, DetailRecommendationAreaActivity::class.java)
            )

        }

        holder.itemView.setOnClickListener {

            // adapterPosition is read at click time, so the entry matches the row's current place
            // even if items moved after binding.
            onItemClickCallback.onItemClicked(listSummary[holder.adapterPosition])

        }

    }

    fun setCurrencyFormat(amount: String): String {
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: AreaResponse)
    }
}
