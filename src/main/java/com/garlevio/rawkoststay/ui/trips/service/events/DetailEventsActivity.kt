/*
 * Shows the details of one event and a zoomable image carousel for it. The event id is read from
 * the "eventOthers" preferences, posted as JSON to the API on a background coroutine, and the
 * reply fills the text views and replaces the carousel's image URLs. Tapping a carousel page loads
 * that URL into a PhotoView and animates its container from the carousel's on-screen rectangle to
 * the root's rectangle; tapping the container animates it back. The carousel listener and the tap
 * handler both read sampleImages, so the array must be replaced before setCarouselView resets the
 * page count. currentAnimator holds the running zoom so that a reverse tap can cancel it.
 */
package com.garlevio.rawkoststay.ui.trips.service.events

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ContentValues
import android.content.Context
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

class DetailEventsActivity : AppCompatActivity() {
    /**
     * Filled in onCreate from the system's short animation time and used as the length of both the
     * zoom-in and the zoom-out.
     */
    private var shortAnimationDuration: Int = 0
    /**
     * The zoom animation that is running, or null when idle; both animations' end and cancel
     * listeners set it back to null.
     */
    private var currentAnimator: Animator? = null
    /**
     * Kept so that onDestroy can cancel the request coroutine.
     */
    private var loadJob: Job? = null
    val api = ApiFactory.apiService
    /**
     * Backs the horizontal RecyclerView adapter; onGetDataGambar clears and refills it from
     * dataGambar.
     */
    private var listGambar: ArrayList<GambarLokasiResponse> = arrayListOf()
    private var dataGambar: List<GambarLokasiResponse>? = null
    private lateinit var txtTitle: TextView
    private lateinit var txtAlamat: TextView
    private lateinit var txtTime: TextView
    private lateinit var txtDesc: TextView
    var carouselView: CarouselView? = null
    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var rlImageExpaded: RelativeLayout
    var imageArray = arrayListOf<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! requires a theme that provides an action bar, otherwise this throws before the
        // layout is set.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_detail_events)
        // Read before init so the zoom animations built in the click handler already have a
        // duration.
        shortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
        init()
    }

    /**
     * The load started here is asynchronous, so the carousel first shows the three built-in
     * sampleImages entries and switches only once onGetDataGambar replaces them.
     */
    fun init() {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            // Calling super skips this class's onBackPressed override, so the button closes the
            // screen even while an image is expanded.
            super.onBackPressed()
        }
        txtTitle = findViewById(R.id.txtTitle)
        txtAlamat = findViewById(R.id.txtAlamat)
        txtTime = findViewById(R.id.txtTime)
        txtDesc = findViewById(R.id.txtDesc)
        carouselView = findViewById(R.id.carouselView)
        constraintLayout = findViewById(R.id.constraintLayout)
        rlImageExpaded = findViewById(R.id.rlImageExpaded)
        val horizontalLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvSlideHorizontal).apply {
            setHasFixedSize(true)
            layoutManager = horizontalLayoutManager
        }
        val sharedpreferences = getSharedPreferences("eventOthers", Context.MODE_PRIVATE)
        // Falls back to "1" when no id was stored.
        val id = sharedpreferences.getString("id", "1")
        getLoadDetailEvent(id.toString())
        carouselView!!.setPageCount(sampleImages!!.size)
        carouselView!!.setImageListener(imageListener)
        // position indexes whatever sampleImages holds at tap time, which matches the pages only
        // because setCarouselView is called after each replacement.
        carouselView!!.setImageClickListener { position ->
            val detailCar = sampleImages!!.get(position)
            Log.e("TAG", " ELEMT : ${detailCar}")
            val expandedImageView = findViewById<PhotoView>(R.id.expanded_image)
            Glide.with(this).load(detailCar).fitCenter().into(expandedImageView)
            val startBoundsInt = Rect()
            val finalBoundsInt = Rect()
            val globalOffset = Point()

            // Both rectangles come back in window coordinates; offsetting them by the root's
            // global offset puts them relative to the root's top-left, the frame in which the X
            // and Y properties are animated.
            carouselView!!.getGlobalVisibleRect(startBoundsInt)
            findViewById<View>(R.id.rlRoot).getGlobalVisibleRect(finalBoundsInt, globalOffset)
            startBoundsInt.offset(-globalOffset.x, -globalOffset.y)
            finalBoundsInt.offset(-globalOffset.x, -globalOffset.y)
            val startBounds = RectF(startBoundsInt)
            val finalBounds = RectF(finalBoundsInt)

            // Example: a 540x300 carousel (ratio 1.8) and a 1080x1920 root (ratio 0.5625) take the
            // else branch, giving startScale = 0.5, startHeight = 960 and deltaHeight = 330.
            // startBounds grows to 540x960, which is exactly the root shape at scale 0.5.
            val startScale: Float

            // Maintain the aspect ratio after the animation is complete.
            if (finalBounds.width() / finalBounds.height() >
                startBounds.width() / startBounds.height()) {
                // Extend start bounds horizontally
                startScale = startBounds.height() / finalBounds.height()
                val startWidth: Float = startScale * finalBounds.width()
                val deltaWidth: Float = (startWidth - startBounds.width()) / 2
                // toInt drops the fractional part, so an odd difference can leave the start
                // rectangle up to a pixel off the exact ratio.
                startBounds.left -= deltaWidth.toInt()
                startBounds.right += deltaWidth.toInt()
            } else {
                // Extend start bounds vertically
                startScale = startBounds.width() / finalBounds.width()
                val startHeight: Float = startScale * finalBounds.height()
                val deltaHeight: Float = (startHeight - startBounds.height()) / 2
                startBounds.top -= deltaHeight.toInt()
                startBounds.bottom += deltaHeight.toInt()
            }

            rlImageExpaded.visibility = View.VISIBLE
            expandedImageView!!.visibility = View.VISIBLE

            // Set the pivot point for SCALE_X and SCALE_Y transformations
            // to the top-left corner of the zoomed-in view (the default
            // is the center of the view).
            rlImageExpaded!!.pivotX = 0f
            rlImageExpaded!!.pivotY = 0f

            // Construct and run the parallel animation of the four translation and
            // scale properties (X, Y, SCALE_X, and SCALE_Y).
            currentAnimator = AnimatorSet().apply {
                play(ObjectAnimator.ofFloat(rlImageExpaded, View.X,startBounds.left,finalBounds.left)
                ).apply {
                    with(ObjectAnimator.ofFloat(rlImageExpaded, View.Y,startBounds.top,finalBounds.top))
                    with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_X, startScale, 1f))
                    with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_Y, startScale, 1f))
                }
                duration = shortAnimationDuration.toLong()
                interpolator = DecelerateInterpolator()
                // Clearing the field marks the zoom as finished, so a later zoom-out does not
                // cancel a completed set.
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
            // Tapping the expanded image zooms it back out
            rlImageExpaded.setOnClickListener {
                // Cancelling triggers the old set's cancel listener, which nulls the field before
                // the new set is assigned.
                currentAnimator?.cancel()

                // Animate the four positioning/sizing properties in parallel,
                // back to their original values.
                currentAnimator = AnimatorSet().apply {
                    // Single-value ofFloat animates from the current value, so an interrupted
                    // zoom-in reverses from wherever it stopped.
                    play(ObjectAnimator.ofFloat(rlImageExpaded, View.X, startBounds.left))
                        .apply {
                            with(ObjectAnimator.ofFloat(rlImageExpaded, View.Y, startBounds.top))
                            with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_X, startScale))
                            with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_Y, startScale))
                        }
                    duration = shortAnimationDuration.toLong()
                    interpolator = DecelerateInterpolator()
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            findViewById<RelativeLayout>(R.id.view).alpha = 1f
                            // Only a completed zoom-out hides the overlay and brings back the main
                            // content; a cancelled one leaves that to whichever animation replaced
                            // it.
                            rlImageExpaded.visibility = View.INVISIBLE
                            constraintLayout.visibility = View.VISIBLE
                            currentAnimator = null

                        }

                        override fun onAnimationCancel(animation: Animator) {
                            findViewById<RelativeLayout>(R.id.view).alpha = 1f
                            currentAnimator = null
                        }
                    })
                    start()
                }
            }
            // Runs right after start(), so the main content is gone for the whole zoom-in and the
            // overlay is the only thing visible.
            constraintLayout.visibility = View.GONE
            rlImageExpaded.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Cancellation is cooperative: the coroutine stops at its next suspension point, such as
        // withContext, instead of updating views of a destroyed activity.
        loadJob?.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back closes the expanded image at once without the reverse animation; the next carousel
        // tap sets every animated property again from its own start rectangle.
        if (rlImageExpaded.visibility == View.VISIBLE) {
            rlImageExpaded.visibility = View.INVISIBLE
            constraintLayout.visibility = View.VISIBLE
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Reads the API key from the "mobileConfig" session preferences and posts {"id": id} on the IO
     * dispatcher, waiting at most 100 seconds. Then, on the main thread, it fills the views when
     * the status code is "000" and shows an error dialog in every other case.
     */
    fun getLoadDetailEvent(id: String) {
        var apiKey = SessionManager(applicationContext, "mobileConfig").sharedPreferences()
            .getString("apiKeyHotel", "YOUR_API_KEY")
        val jsonBody = JSONObject().apply {
            put("id", id)
        }
        val body = jsonBody.toString().toRequestBody("application/json".toMediaTypeOrNull())
        var result: Response<OtherResponse>? = null
        loadJob = GlobalScope.launch(Dispatchers.IO)  {
            withContext(Dispatchers.Main) {
            }
            withTimeoutOrNull(100_000)
            {
                try {
                    // A null API key skips the call, and a timeout or a caught exception also
                    // leaves result null; each of these ends in the error branch.
                    result = apiKey?.let { api.loadDetailEvent(it, body) }
                } catch (e: java.lang.Exception) {
                    Log.d(ContentValues.TAG, "catch getLoadDetailEvent: ${e.message}")
                }
            }
            withContext(Dispatchers.Main)
            {
                // toString on a null chain gives "null", not "000". A missing body or status is
                // therefore reported through dialogError rather than crashing.
                val statusCode = result?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : ${statusCode}")
                if (statusCode == "000") {
                    withContext(Dispatchers.Main)
                    {
                        val dataPayload = result?.body()?.payload
                        // The images are handled before the text, and a null image list leaves the
                        // carousel as it was.
                        dataPayload?.gambarEvent?.let { onGetDataGambar(it) }
                        txtTitle.text = dataPayload?.namaEvent
                        txtAlamat.text = dataPayload?.alamatEvent
                        txtTime.text = "${dataPayload?.startDate} - ${dataPayload?.endDate}"
                        val data = dataPayload?.deskripsiEvent
                        // The mode flag overload exists from API 24; older versions use the
                        // single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            txtDesc.text = Html.fromHtml(data, Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            txtDesc.text = Html.fromHtml(data)
                        }
                    }
                }else {
                    withContext(Dispatchers.Main)
                    {
                        dialogError("Failed to get getLoadDetailEvent List. Please try again")
                    }
                }
            }
        }
    }


    /**
     * An empty list returns without touching the carousel or the RecyclerView. Otherwise the URLs
     * are copied by position, and an item with a null urlImg keeps its "" slot: three items with
     * the second one null give three pages, the middle one loading "".
     */
    fun onGetDataGambar(data: List<GambarLokasiResponse>) {
        if (data.isNotEmpty()) {
            var imgArray = Array<String>(data!!.size) { "" }
            this.dataGambar = data
            listGambar.clear()
            this.dataGambar?.let { listGambar.addAll(it) }
            var pos = 0
            for (i in listGambar) {
                i.urlImg?.let { imgArray[pos] = it }
                pos++
            }
            // Assigned before setCarouselView because both the page count and the image listener
            // read this field.
            sampleImages = imgArray
            setCarouselView()
            val horizontalAdapter = ListGambarLokasiAdapter(listGambar)
            findViewById<RecyclerView>(R.id.rvSlideHorizontal).adapter = horizontalAdapter
            horizontalAdapter.setOnItemClickCallback(object : ListGambarLokasiAdapter.OnItemClickCallback {
                override fun onItemClicked(dataList: GambarLokasiResponse) {
                }
            })
        }
    }

    /**
     * The images shown until a successful load replaces the array; the tap handler also indexes
     * into it.
     */
    var sampleImages = arrayOf(
        "https://cdn.pixabay.com/photo/2015/04/23/22/00/tree-736885_960_720.jpg",
        "https://raw.githubusercontent.com/sayyam/carouselview/master/sample/src/main/res/drawable/image_1.jpg",
        "https://raw.githubusercontent.com/sayyam/carouselview/master/sample/src/main/res/drawable/image_2.jpg"
    )

    /**
     * Looks up sampleImages each time a page is bound, so a reassigned array changes what later
     * pages load without needing a new listener.
     */
    var imageListener: ImageListener = object : ImageListener {
        override fun setImageForPosition(position: Int, imageView: ImageView?) {
            Glide.with(applicationContext).load(sampleImages!![position]).fitCenter().centerInside().into(imageView!!)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER

        }
    }
    /**
     * Sets the page count first and then the listener again, so the carousel reloads its pages
     * from the current sampleImages.
     */
    fun setCarouselView()
    {
        carouselView!!.setPageCount(sampleImages!!.size)
        carouselView!!.setImageListener(imageListener)
    }

    fun dialogSuccess(msg: String) {
        val alertDialogBuilder = AlertDialog.Builder(this@DetailEventsActivity)
        alertDialogBuilder.setTitle("Success")
        alertDialogBuilder.setIcon(R.mipmap.ic_dip)
        alertDialogBuilder.setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
        alertDialogBuilder.setMessage(msg)
        alertDialogBuilder.show()
    }

    /**
     * Called on the main thread from getLoadDetailEvent; its single OK button only dismisses the
     * dialog, and the screen stays open with its previous contents.
     */
    fun dialogError(msg: String) {
        val alertDialogBuilder = AlertDialog.Builder(this@DetailEventsActivity)
        alertDialogBuilder.setTitle("Warning")
        alertDialogBuilder.setIcon(R.mipmap.ic_dip)
        alertDialogBuilder.setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
        alertDialogBuilder.setMessage(msg)
        alertDialogBuilder.show()
    }
}
