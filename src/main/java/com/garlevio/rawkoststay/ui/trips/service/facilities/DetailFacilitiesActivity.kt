/*
 * Shows the details of one facility. It reads a stored id and posts it as JSON to the API on an IO
 * coroutine. When the reply carries status "000", it fills in the title, the address and the HTML
 * description, and swaps the carousel's images for the server's image URLs, which also feed a
 * horizontal list. Tapping a carousel image zooms it into a full-screen PhotoView with an
 * animation built from the two views' on-screen bounds. Tapping the expanded view or pressing back
 * collapses it. The image listener, the click handler and the loader all share sampleImages, and
 * currentAnimator tracks whichever zoom animation is running.
 */
package com.garlevio.rawkoststay.ui.trips.service.facilities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ContentValues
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
import com.garlevio.rawkoststay.model.service.OtherResponse
import com.garlevio.rawkoststay.ui.adapter.ListGambarLokasiAdapter
import com.garlevio.rawkoststay.util.SessionManager
import com.github.chrisbanes.photoview.PhotoView
import com.synnapps.carouselview.CarouselView
import com.synnapps.carouselview.ImageListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

class DetailFacilitiesActivity : AppCompatActivity() {

    lateinit var txtTitle: TextView
    lateinit var txtAlamat: TextView
    private lateinit var txtTime: TextView
    lateinit var txtDesc: TextView
    var carouselView: CarouselView? = null
    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var rlImageExpaded: RelativeLayout
    /**
     * Filled in onCreate from the system's short animation time and used by both the zoom-in and
     * the zoom-out animations.
     */
    private var shortAnimationDuration: Int = 0
    /**
     * Holds the zoom animation while it runs and is cleared when that animation ends or is
     * cancelled, so a collapse can cancel an expand that is still in progress.
     */
    var currentAnimator: Animator? = null
    private var loadJob: Job? = null

    private var dataGambar: List<GambarLokasiResponse>? = null
    val api: ApiService = ApiFactory.apiService
    private var listGambar = ArrayList<GambarLokasiResponse>()

    var imageArray = ArrayList<String>()
    /**
     * Image URLs indexed by carousel position in both imageListener and the click handler, so the
     * carousel's pageCount must always equal this array's size; onGetDataGambar replaces the array
     * with the server's URLs.
     */
    var sampleImages = arrayOf(
        "https://cdn.pixabay.com/photo/2015/04/23/22/00/tree-736885_960_720.jpg",
        "https://raw.githubusercontent.com/sayyam/carouselview/master/sample/src/main/res/drawable/image_1.jpg",
        "https://raw.githubusercontent.com/sayyam/carouselview/master/sample/src/main/res/drawable/image_2.jpg"
    )
    /**
     * Reads sampleImages at the moment a page is bound rather than capturing it, so replacing the
     * array changes what later pages load.
     */
    var imageListener: ImageListener =
        ImageListener { position, imageView ->
            Glide.with(applicationContext).load(sampleImages[position]).fitCenter()
                .into(imageView)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes this throw if the activity's theme supplies no action bar.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_detail_facilities)
        shortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
        // Has to come after setContentView because init looks up every view by id.
        this.init()
    }

    override fun onDestroy() {
        // Cancels the running load so its result handling is abandoned once the activity is gone.
        loadJob?.cancel()
        super.onDestroy()
    }

    fun init() {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            // Calling super directly skips this class's own onBackPressed, so this button closes
            // the screen even while an image is expanded.
            super.onBackPressed()
        }

        this.txtTitle = findViewById(R.id.txtTitle)
        this.txtAlamat = findViewById(R.id.txtAlamat)
        this.txtTime = findViewById(R.id.txtTime)
        this.txtDesc = findViewById(R.id.txtDesc)
        this.carouselView = findViewById(R.id.carouselView)
        this.constraintLayout = findViewById(R.id.constraintLayout)
        this.rlImageExpaded = findViewById(R.id.rlImageExpaded)

        findViewById<RecyclerView>(R.id.rvSlideHorizontal).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvSlideHorizontal).layoutManager = layoutManager

        // The facility id is taken from the "facilitiesOthers" preferences and falls back to "1"
        // when no id is stored.
        val shared = getSharedPreferences("facilitiesOthers", MODE_PRIVATE)
        val id = shared.getString("id", "1")
        this.getLoadDetailFacilities("$id")

        // Until the load returns, the carousel shows the built-in sample images; onGetDataGambar
        // later resets the page count through setCarouselView.
        carouselView!!.pageCount = sampleImages.size
        carouselView!!.setImageListener(imageListener)

        carouselView!!.setImageClickListener { position ->
            val element = sampleImages[position]
            Log.e("TAG", " ELEMT : $element")

            val expandedImageView: PhotoView = findViewById(R.id.expanded_image)
            Glide.with(this@DetailFacilitiesActivity).load(element).fitCenter()
                .into(expandedImageView)

            val startBoundsInt = Rect()
            val finalBoundsInt = Rect()
            val globalOffset = android.graphics.Point()
            // Both rectangles start out in window coordinates, and subtracting the root's global
            // offset turns them into coordinates relative to the root, the space that View.X and
            // View.Y use.
            carouselView!!.getGlobalVisibleRect(startBoundsInt)
            findViewById<View>(R.id.rlRoot).getGlobalVisibleRect(finalBoundsInt, globalOffset)

            startBoundsInt.offset(-globalOffset.x, -globalOffset.y)
            finalBoundsInt.offset(-globalOffset.x, -globalOffset.y)

            val startBounds = RectF(startBoundsInt)
            val finalBounds = RectF(finalBoundsInt)

            // Widens the start rectangle on one axis so it has the same aspect ratio as the final
            // one, which keeps a uniform scale from distorting the image. For example, with final
            // bounds of 1080x1920 and start bounds of 540x300, the final ratio of 0.5625 is not
            // larger than 1.8, so startScale = 540/1080 = 0.5, startHeight = 960, deltaHeight =
            // 330, and top and bottom each move out by 330.
            val startScale: Float
            if ((finalBounds.width() / finalBounds.height() > startBounds.width() / startBounds.height())) {
                // Extend start bounds horizontally
                startScale = startBounds.height() / finalBounds.height()
                val startWidth: Float = startScale * finalBounds.width()
                val deltaWidth: Float = (startWidth - startBounds.width()) / 2
                // toInt truncates the half-delta, so an odd difference loses up to one pixel on
                // each side.
                startBounds.left -= deltaWidth.toInt()
                startBounds.right += deltaWidth.toInt()
            } else {
                // Extend start bounds vertically
                startScale = startBounds.width() / finalBounds.width()
                val startHeight: Float = startScale * finalBounds.height()
                val deltaHeight: Float = (startHeight - startBounds.height()) / 2f
                startBounds.top -= deltaHeight.toInt()
                startBounds.bottom += deltaHeight.toInt()
            }

            rlImageExpaded.visibility = View.VISIBLE
            expandedImageView.visibility = View.VISIBLE

            // With the pivot at the top-left corner, scaling grows from the same corner that the X
            // and Y animations move, so the position and the scale stay in step.
            rlImageExpaded.pivotX = 0f
            rlImageExpaded.pivotY = 0f

            // Runs the X, Y, SCALE_X and SCALE_Y animators together, moving the container from the
            // start rectangle to the final one.
            currentAnimator = AnimatorSet().apply {
                play(
                    ObjectAnimator.ofFloat(
                        rlImageExpaded,
                        View.X,
                        startBounds.left,
                        finalBounds.left
                    )
                ).apply {
                    with(ObjectAnimator.ofFloat(rlImageExpaded, View.Y, startBounds.top, finalBounds.top))
                    with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_X, startScale, 1f))
                    with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_Y, startScale, 1f))
                }
                duration = shortAnimationDuration.toLong()
                interpolator = DecelerateInterpolator()
                addListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        currentAnimator = null
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        currentAnimator = null
                    }
                })
                start()
            }

            // This listener is registered again on every carousel tap, so it always shrinks back
            // to the bounds and scale of the most recent tap. Its animators give only end values
            // and therefore start from wherever the view is at that moment.
            rlImageExpaded.setOnClickListener {
                currentAnimator?.cancel()

                // Animate the expanded view back to its original bounds.
                currentAnimator = AnimatorSet().apply {
                    play(
                        ObjectAnimator.ofFloat(
                            rlImageExpaded,
                            View.X,
                            startBounds.left
                        )
                    ).apply {
                        with(ObjectAnimator.ofFloat(rlImageExpaded, View.Y, startBounds.top))
                        with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_X, startScale))
                        with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_Y, startScale))
                    }
                    duration = shortAnimationDuration.toLong()
                    interpolator = DecelerateInterpolator()
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            findViewById<RelativeLayout>(R.id.view).alpha = 1f
                            // The expanded layer is hidden and the main content shown again only
                            // when the shrink finishes normally.
                            rlImageExpaded.visibility = View.INVISIBLE
                            constraintLayout.visibility = View.VISIBLE
                            currentAnimator = null
                        }

                        // When cancelled, the visibilities are left alone, because whatever
                        // cancelled the animation takes over the view.
                        override fun onAnimationCancel(animation: Animator) {
                            findViewById<RelativeLayout>(R.id.view).alpha = 1f
                            currentAnimator = null
                        }
                    })
                    start()
                }

            }
            // The main content is hidden while the image is expanded; onBackPressed and the
            // collapse listener make it visible again.
            constraintLayout.visibility = View.GONE
            rlImageExpaded.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // Back collapses the image at once without animating, and only leaves the screen when
        // nothing is expanded.
        if (rlImageExpaded.visibility == View.VISIBLE) {
            rlImageExpaded.visibility = View.INVISIBLE
            constraintLayout.visibility = View.VISIBLE
        } else {
            super.onBackPressed()
        }
    }

    fun getLoadDetailFacilities(id: String) {
        val sharedManager =
            SessionManager(applicationContext, "mobileConfig").sharedPreferences()
        val api = sharedManager.getString("apiKeyHotel", "YOUR_API_KEY")

        val jsonObject = JSONObject()
        jsonObject.put("id", id)

        val body = jsonObject.toString().toRequestBody("application/json".toMediaTypeOrNull())
        //send API request
        var response: Response<OtherResponse>? = null

        loadJob = GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
            }
            // The limit is 100000 ms, or 100 seconds; when it runs out, the block returns null and
            // response keeps its earlier value.
            withTimeoutOrNull(100000) {
                try {
                    response = if (api != null) {
                        this@DetailFacilitiesActivity.api.loadDetailFacilities(api, body)
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    Log.d(
                        ContentValues.TAG,
                        "catch getLoadDetailFacilities: ${e.message}"
                    )
                }
            }

            withContext(Dispatchers.Main) {
                val statusCode = response?.body()?.status?.statusCode
                Log.e("TAG", "Status Code : $statusCode")

                // The code is compared as a string, so a missing status becomes "null" and takes
                // the error branch.
                if ("$statusCode" == "000") {
                    withContext(Dispatchers.Main) {
                        // The images are set before the text, and only when the payload contains
                        // an image list.
                        response?.body()?.payload?.gbrFasilitas?.let { onGetDataGambar(it) }
                        this@DetailFacilitiesActivity.txtTitle.text =
                            response?.body()?.payload?.namaFasilitas
                        this@DetailFacilitiesActivity.txtAlamat.text =
                            response?.body()?.payload?.alamatFasilitas

                        val desc = response?.body()?.payload?.deskripsiFasilitas
                        // From API 24 (N) on, the overload with the compact-mode flag is used;
                        // older versions use the single-argument form.
                        this@DetailFacilitiesActivity.txtDesc.text =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Html.fromHtml(desc, Html.FROM_HTML_MODE_COMPACT)
                            } else {
                                Html.fromHtml(desc)
                            }

                    }
                } else {
                    withContext(Dispatchers.Main) {
                        dialogError("Failed to get getLoadDetailFacilities List. Please try again")
                    }
                }
            }
        }
    }

    fun onGetDataGambar(data: List<GambarLokasiResponse>) {
        // An empty list leaves the carousel, the list and sampleImages untouched.
        if (!data.isEmpty()) {
            //image urls
            var getIdFoto: Array<String> = Array(data.size) { "" }
            //data
            this.dataGambar = data

            //add data
            this.listGambar.clear()
            this.dataGambar?.let { this@DetailFacilitiesActivity.listGambar.addAll(it) }

            // count goes up for every item, including those with no URL, so each array position
            // matches its item in listGambar. For three items whose second URL is null, the result
            // is [url0, "", url2].
            var count = 0
            listGambar.forEach {
                it.urlImg?.let { item -> getIdFoto[count] = item }
                count++
            }

            //arrayImageGambar
            this.sampleImages = getIdFoto

            // Resets pageCount to the new array size so that the carousel positions stay inside
            // sampleImages.
            this.setCarouselView()

            //adapter
            val adapter = ListGambarLokasiAdapter(listGambar)
            findViewById<RecyclerView>(R.id.rvSlideHorizontal).adapter = adapter
            adapter.setOnItemClickCallback(object : ListGambarLokasiAdapter.OnItemClickCallback {
                override fun onItemClicked(dataList: GambarLokasiResponse) {
                }
            })
        }
    }

    /**
     * Has to run after every change to sampleImages, since the carousel's page count is what keeps
     * its positions inside that array.
     */
    fun setCarouselView() {
        carouselView!!.pageCount = sampleImages.size
        carouselView!!.setImageListener(imageListener)

    }

    fun dialogSuccess(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, id ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Builds the same dialog as dialogSuccess except for its "Warning" title; the OK button only
     * dismisses it.
     */
    fun dialogError(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, id ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

}
