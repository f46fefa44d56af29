/*
 * Shows the detail of one recommended area. On creation it reads stored selections from two
 * shared-preference files and fetches the area list on a background coroutine. Back on the main
 * thread it finds the stored entry in the chosen list and fills the text views, the image carousel
 * and the horizontal image strip. The carousel reads sampleImages through imageListener, so
 * onGetDataGambar replaces that array before setCarouselView resets the page count. Tapping a
 * carousel page loads that image into a zoomable view and animates the overlay rlImageExpaded
 * open; tapping the overlay animates it closed, while currentAnimator and listJob let running work
 * be cancelled.
 */
package com.garlevio.rawkoststay.ui.trips.service.recommendationarea

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ContentValues.TAG
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.service.GambarLokasiResponse
import com.garlevio.rawkoststay.model.service.OtherRecommendationAreaResponse
import com.garlevio.rawkoststay.ui.adapter.ListGambarLokasiAdapter
import com.github.chrisbanes.photoview.PhotoView
import com.synnapps.carouselview.CarouselView
import com.synnapps.carouselview.ImageListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import retrofit2.Response

class DetailRecommendationAreaActivity : AppCompatActivity() {

    /**
     * Last image list given to onGetDataGambar; listGambar below holds its entries for the
     * adapter.
     */
    private var dataGambar: List<GambarLokasiResponse>? = null
    /**
     * Backing list for ListGambarLokasiAdapter, cleared and refilled on each non-empty image
     * result, so the strip and the carousel show the same entries in the same order.
     */
    private val listGambar = ArrayList<GambarLokasiResponse>()

    lateinit var txtTitle: TextView
    lateinit var txtAlamat: TextView
    lateinit var txtTime: TextView
    lateinit var txtDesc: TextView

    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var rlImageExpaded: RelativeLayout
    var carouselView: CarouselView? = null
    private val api: ApiService = ApiFactory.apiService

    /**
     * Read by imageListener for each carousel page and by the click handler by page index, so its
     * size must match the carousel's pageCount; onGetDataGambar replaces it with the fetched image
     * URLs.
     */
    var sampleImages = arrayOf(
        "https://cdn.pixabay.com/photo/2015/04/23/22/00/tree-736885_960_720.jpg",
        "https://raw.githubusercontent.com/sayyam/carouselview/master/sample/src/main/res/drawable/image_1.jpg",
        "https://raw.githubusercontent.com/sayyam/carouselview/master/sample/src/main/res/drawable/image_2.jpg"
    )

    var hotelId: String? = ""
    /**
     * Filled in init from the detailHotelService preferences; apiKeyHotel is sent as the key of
     * the list request.
     */
    var apiKeyHotel: String? = ""
    var hotelName: String? = ""

    /**
     * The animation currently moving rlImageExpaded, or null; each listener clears it on end or
     * cancel, and the close tap cancels it first so the closing set does not compete with an
     * opening set still running.
     */
    private var currentAnimator: Animator? = null
    private var listJob: Job? = null
    /**
     * Platform short animation time in milliseconds, loaded in onCreate and used as the duration
     * of both zoom animations.
     */
    private var shortAnimationDuration: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the theme supplies no action bar; the layout has its own back button
        // instead.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_detail_recommendation_area)
        shortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
        // init looks views up by id, so it must run after setContentView.
        init()
    }

    override fun onDestroy() {
        // Stops a fetch still in flight so its main-thread block does not touch views or show a
        // dialog after the screen is gone.
        listJob?.cancel()
        super.onDestroy()
    }

    fun init() {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            // Calls the base handling directly, so it bypasses the onBackPressed override below
            // and leaves the screen even while the expanded image is shown.
            super.onBackPressed()
        }

        val preferences = this.getSharedPreferences(
            "detailHotelService", 0
        )

        // Each read falls back to its default when the key is missing, for example "-" for the id
        // and the name.
        hotelId = preferences.getString("hotelId", "-")
        hotelName = preferences.getString("hotelName", "-")
        apiKeyHotel = preferences.getString("apiKeyHotel", "YOUR_API_KEY")

        txtTitle = findViewById<TextView>(R.id.txtTitle)
        txtAlamat = findViewById<TextView>(R.id.txtAlamat)
        txtTime = findViewById<TextView>(R.id.txtTime)
        txtDesc = findViewById<TextView>(R.id.txtDesc)

        carouselView = findViewById<CarouselView>(R.id.carouselView)
        constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)
        rlImageExpaded = findViewById<RelativeLayout>(R.id.rlImageExpaded)

        // Horizontal and not reversed, so the image strip scrolls sideways in list order.
        val layoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvSlideHorizontal).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvSlideHorizontal).layoutManager = layoutManager

        // Starts the fetch before the carousel is configured; its result arrives later on the main
        // thread and replaces the carousel pages set just below.
        getListRecommendationArea()

        carouselView!!.pageCount = sampleImages.size
        carouselView!!.setImageListener(imageListener)

        // i is the carousel page index and is used directly to pick the URL from sampleImages.
        carouselView!!.setImageClickListener { i ->
            val position = i
            var element = sampleImages[position]
            Log.e("TAG", " ELEMT : " + element)

            val expandedImageView = findViewById<PhotoView>(R.id.expanded_image)
            Glide.with(this)
                .load(element)
                .fitCenter()
                .into(expandedImageView)

            val startBoundsInt = Rect()
            val finalBoundsInt = Rect()
            val globalOffset = Point()

            // finalBoundsInt receives the root view's visible rectangle in window coordinates and
            // globalOffset its origin.
            findViewById<View>(R.id.rlRoot)
                .getGlobalVisibleRect(finalBoundsInt, globalOffset)
            // Offsetting both rectangles by minus that origin puts them in the root view's
            // coordinates, the space in which the overlay's X and Y are animated.
            startBoundsInt.offset(-globalOffset.x, -globalOffset.y)
            finalBoundsInt.offset(-globalOffset.x, -globalOffset.y)
            val startBounds = RectF(startBoundsInt)
            val finalBounds = RectF(finalBoundsInt)

            // Picks one scale that keeps the final box's aspect ratio: a relatively wider final
            // box matches heights and widens the start box equally on both sides, otherwise widths
            // are matched and it is made taller. Example: start 100x100, final 400x200, ratio 2 >
            // 1, so startScale = 100 / 200 = 0.5, startWidth = 200, deltaWidth = 50, and the start
            // box grows to 200x100 about its centre.
            val startScale: Float
            if ((finalBounds.width() / finalBounds.height() > startBounds.width() / startBounds.height())) {
                startScale = startBounds.height() / finalBounds.height()
                val startWidth: Float = startScale * finalBounds.width()
                val deltaWidth: Float = (startWidth - startBounds.width()) / 2
                startBounds.left -= deltaWidth.toInt()
                startBounds.right += deltaWidth.toInt()
            } else {
                startScale = startBounds.width() / finalBounds.width()
                val startHeight: Float = startScale * finalBounds.height()
                val deltaHeight: Float = (startHeight - startBounds.height()) / 2
                startBounds.top -= deltaHeight.toInt()
                startBounds.bottom += deltaHeight.toInt()
            }

            rlImageExpaded.visibility = View.VISIBLE
            expandedImageView.visibility = View.VISIBLE

            // Pivot at the top-left corner so scaling keeps the corner that View.X and View.Y
            // place, matching the left and top values animated below.
            rlImageExpaded.pivotX = 0f
            rlImageExpaded.pivotY = 0f

            // Position and both scales run together, from the start box and startScale to the
            // final box at full size.
            val set = AnimatorSet()
            set
                .play(
                    ObjectAnimator.ofFloat(
                        rlImageExpaded,
                        View.X,
                        startBounds.left,
                        finalBounds.left
                    )
                )
                .with(ObjectAnimator.ofFloat(rlImageExpaded, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_Y, startScale, 1f))

            set.duration = shortAnimationDuration.toLong()
            set.interpolator = DecelerateInterpolator()
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    currentAnimator = null
                }

                override fun onAnimationCancel(animation: Animator) {
                    currentAnimator = null
                }
            })

            set.start()
            // Stored after start so the close tap can cancel it mid-way.
            currentAnimator = set

            // Replaced on every carousel tap; the closure captures this tap's startBounds and
            // startScale, so closing returns to the box computed for the latest opening.
            rlImageExpaded.setOnClickListener {
                currentAnimator?.cancel()

                val set = AnimatorSet()
                // Single-value ofFloat animates from the property's current value, so an opening
                // that was cut short shrinks back from wherever it stopped.
                set.play(ObjectAnimator.ofFloat(rlImageExpaded, View.X, startBounds.left))
                    .with(ObjectAnimator.ofFloat(rlImageExpaded, View.Y, startBounds.top))
                    .with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_X, startScale))
                    .with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_Y, startScale))
                set.duration = shortAnimationDuration.toLong()
                set.interpolator = DecelerateInterpolator()
                // Both end and cancel reset R.id.view's alpha and clear currentAnimator. End also
                // hides the overlay and shows the main layout again.
                set.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<RelativeLayout>(R.id.view).alpha = 1f
                        rlImageExpaded.visibility = View.INVISIBLE
                        constraintLayout.visibility = View.VISIBLE
                        currentAnimator = null
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        findViewById<RelativeLayout>(R.id.view).alpha = 1f
                        currentAnimator = null
                    }
                })
                set.start()
                currentAnimator = set
            }

            // Hides the main layout while the overlay is shown; the close animation's end and
            // onBackPressed make it visible again.
            constraintLayout.visibility = View.GONE
            rlImageExpaded.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // With the overlay showing, back closes it at once with no animation; otherwise the base
        // handling runs.
        if (rlImageExpaded.visibility == View.VISIBLE) {
            rlImageExpaded.visibility = View.INVISIBLE
            constraintLayout.visibility = View.VISIBLE
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Called by the carousel for each page; position indexes sampleImages, so pageCount must not
     * exceed its size. Glide uses applicationContext, so its requests are not tied to this
     * activity's lifecycle, and imageView!! throws if the carousel passes null.
     */
    var imageListener: ImageListener = object : ImageListener {
        override fun setImageForPosition(position: Int, imageView: ImageView?) {

            Glide.with(applicationContext)
                .load(sampleImages[position])
                .fitCenter()
                .into(imageView!!)

            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

    fun getListRecommendationArea() {
        // GlobalScope is not tied to this activity, so the job is cancelled in onDestroy.
        listJob = GlobalScope.launch(Dispatchers.IO) {

            // Stays null on timeout or on a caught exception, which sends the flow to the error
            // dialog below.
            var response: Response<OtherRecommendationAreaResponse>? = null

            withContext(Dispatchers.Main) {
            }

            // The limit is in milliseconds, 100 seconds; on expiry the block yields null and
            // response is left unchanged.
            withTimeoutOrNull(100000) {
                try {
                    response = api.loadListRecommendationArea(apiKeyHotel.toString())

                } catch (e: Exception) {
                    Log.d(TAG, "catch getListRecommendationArea: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {

                // The ?. chain yields null for a missing response, body, status or code, and
                // toString then gives the text "null", which falls to the error branch.
                val statusCode = response?.body()?.status?.statusCode.toString()

                Log.e("TAG", "Status Code : " + statusCode)

                when (statusCode) {
                    "000" -> {
                        withContext(Dispatchers.Main) {

                            // Holds the list name and entry id read below.
                            val preferences = this@DetailRecommendationAreaActivity.getSharedPreferences(
                                "detailArea", 0
                            )

                            // Selects the list: "umum", "trending", and anything else (including
                            // null) reads mostVisited.
                            val jenis =  preferences.getString("jenis", "umum")
                            // The index, in the chosen list as the server sent it, of the entry
                            // with the stored id (the shown list may have been sorted).
                            val payload = response?.body()?.payload
                            // If the chosen list is null or no entry has the stored id, takeIf
                            // drops indexOfFirst's -1 and the elvis shows the error dialog and
                            // leaves this block, so the branches below only run with a valid
                            // index. Example: ids a, b, c with stored b give "1".
                            val position = (when (jenis) { "umum" -> payload?.umum; "trending" -> payload?.trending; else -> payload?.mostVisited })
                                ?.indexOfFirst { it.id == preferences.getString("id", "") }?.takeIf { it >= 0 }?.toString()
                                ?: return@withContext dialogError("Failed to get getListRecommendationArea List. Please try again")

                            // Each branch reads the same fields from its list at position: images
                            // first, then name, address, distance and description.
                            if (jenis.equals("umum")) {

                                // Hands the entry's images to the carousel and strip; a null image
                                // list skips that step and the text is still filled.
                                response?.body()?.payload?.umum?.get(position!!.toInt())?.gambarLokasi?.let {
                                    onGetDataGambar(
                                        it
                                    )
                                }

                                txtTitle?.text = response?.body()?.payload?.umum?.get(position!!.toInt())?.namaLokasi
                                txtAlamat?.text = response?.body()?.payload?.umum?.get(position!!.toInt())?.alamatLokasi
                                // A null jarakLokasi is concatenated as the text "null", giving
                                // "null km".
                                txtTime?.text = (response?.body()?.payload?.umum?.get(position!!.toInt())?.jarakLokasi + " km")

                                // The two-argument Html.fromHtml with FROM_HTML_MODE_COMPACT
                                // exists from API 24 (N); older versions use the single-argument
                                // form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    txtDesc?.text = Html.fromHtml(
                                        response?.body()?.payload?.umum?.get(position!!.toInt())?.deskripsiLokasi
                                        , Html.FROM_HTML_MODE_COMPACT
                                    )
                                } else {
                                    txtDesc?.text = Html.fromHtml(
                                        response?.body()?.payload?.umum?.get(position!!.toInt())?.deskripsiLokasi
                                    )
                                }


                            }else if (jenis.equals("trending")) {

                                // Same steps as the umum branch, against the trending list.
                                response?.body()?.payload?.trending?.get(position!!.toInt())?.gambarLokasi?.let {
                                    onGetDataGambar(
                                        it
                                    )
                                }

                                txtTitle?.text = response?.body()?.payload?.trending?.get(position!!.toInt())?.namaLokasi
                                txtAlamat?.text = response?.body()?.payload?.trending?.get(position!!.toInt())?.alamatLokasi
                                txtTime?.text = (response?.body()?.payload?.trending?.get(position!!.toInt())?.jarakLokasi + " km")

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    txtDesc?.text = Html.fromHtml(
                                        response?.body()?.payload?.trending?.get(position!!.toInt())?.deskripsiLokasi
                                        , Html.FROM_HTML_MODE_COMPACT
                                    )
                                } else {
                                    txtDesc?.text = Html.fromHtml(
                                        response?.body()?.payload?.trending?.get(position!!.toInt())?.deskripsiLokasi
                                    )
                                }

                                } else {

                                // Reached for any other jenis value, reading the mostVisited list.
                                response?.body()?.payload?.mostVisited?.get(position!!.toInt())?.gambarLokasi?.let {
                                    onGetDataGambar(
                                        it
                                    )
                                }

                                txtTitle?.text = response?.body()?.payload?.mostVisited?.get(position!!.toInt())?.namaLokasi
                                txtAlamat?.text = response?.body()?.payload?.mostVisited?.get(position!!.toInt())?.alamatLokasi
                                txtTime?.text = (response?.body()?.payload?.mostVisited?.get(position!!.toInt())?.jarakLokasi + " km")

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    txtDesc?.text = Html.fromHtml(
                                        response?.body()?.payload?.mostVisited?.get(position!!.toInt())?.deskripsiLokasi
                                        , Html.FROM_HTML_MODE_COMPACT
                                    )
                                } else {
                                    txtDesc?.text = Html.fromHtml(
                                        response?.body()?.payload?.mostVisited?.get(position!!.toInt())?.deskripsiLokasi
                                    )
                                }

                            }

                        }

                    }
                    else -> {
                        withContext(Dispatchers.Main) {
                            // Covers a failed call, a timeout and any status code other than the
                            // one handled above.
                            dialogError("Failed to get getListRecommendationArea List. Please try again")
                        }
                    }
                }

            }
        }
    }

    /**
     * Replaces carousel and strip content with the given images; an empty list leaves the previous
     * sampleImages and adapter in place.
     */
    fun onGetDataGambar(data: List<GambarLokasiResponse>) {
        if (data.isNotEmpty()) {

            // Sized to the list so page count equals entry count; an entry whose urlImg is null
            // keeps the blank initial string at its slot.
            val images: Array<String> = Array(data.size) { "" }
            var i:Int  = 0

            dataGambar = data
            listGambar.clear()
            dataGambar?.let { data ->
                listGambar.addAll(data)
            }

            // i advances for every item, with or without a URL, so slot k always belongs to entry
            // k: three entries with the second lacking a URL still give three pages.
            for (item in listGambar) {
                item.urlImg?.let {
                    images[i] = it
                }
                i++
            }

            sampleImages = images

            // Must follow the assignment above, because the listener reads sampleImages when pages
            // are drawn.
            setCarouselView()

            // A new adapter over listGambar is attached on each call.
            val listGambarLokasiAdapter = ListGambarLokasiAdapter(listGambar)
            findViewById<RecyclerView>(R.id.rvSlideHorizontal).adapter = listGambarLokasiAdapter

            listGambarLokasiAdapter.setOnItemClickCallback(object : ListGambarLokasiAdapter.OnItemClickCallback {
                override fun onItemClicked(dGambar: GambarLokasiResponse) {
                }
            })
        }
    }

    /**
     * Resets the page count to the current sampleImages size and re-attaches the listener so the
     * carousel draws from the current array.
     */
    fun setCarouselView() :Unit {

        carouselView!!.pageCount = sampleImages.size
        carouselView!!.setImageListener(imageListener)

    }

    /**
     * Builds and shows a dialog whose single OK button dismisses it; it touches UI, so callers
     * must be on the main thread.
     */
    fun dialogSuccess(msg : String) : Unit {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("Success")
        alertDialog.setIcon(R.mipmap.ic_dip)
        alertDialog.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }

        alertDialog.setMessage(msg)
        alertDialog.show()
    }

    /**
     * Same shape as dialogSuccess with a Warning title; the fetch calls it on the main thread
     * whenever the status or the stored entry does not check out.
     */
    fun dialogError(msg : String) : Unit {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("Warning")
        alertDialog.setIcon(R.mipmap.ic_dip)
        alertDialog.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }

        alertDialog.setMessage(msg)
        alertDialog.show()
    }
}
