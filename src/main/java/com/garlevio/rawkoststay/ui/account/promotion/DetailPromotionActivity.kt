/*
 * Displays one promotion's title, period, description and image, and lets the user tap the image
 * to zoom it over the root area. init binds values read from the "detailPromotion" shared
 * preferences, loads the image into three views with Glide, then clears those preferences, so the
 * caller must write them before each launch. Tapping the thumbnail animates rlImageExpaded from
 * the thumbnail's bounds to the root's bounds, and tapping the expanded layer animates it back.
 * currentAnimator lets a collapse cancel an expansion still running.
 */
package com.garlevio.rawkoststay.ui.account.promotion

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.github.chrisbanes.photoview.PhotoView

class DetailPromotionActivity : AppCompatActivity() {

    private lateinit var txtJudul: TextView
    private lateinit var txtPeriode : TextView
    private lateinit var txtDescription : TextView
    private lateinit var gambarPromotion : ImageView
    private lateinit var gambarPromotionBg : ImageView
    private lateinit var linearLayout : LinearLayout
    private lateinit var rlImageExpaded : RelativeLayout

    private  var shortAnimationDuration=0
    /**
     * Holds the running zoom animation and is reset to null when that animation ends or is
     * cancelled.
     */
    var currentAnimator: Animator? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_detail_promotion)
        shortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
        this.init()
    }

    fun init(){
        txtJudul = findViewById(R.id.txtJudul)
        txtPeriode = findViewById(R.id.txtPeriode)
        txtDescription = findViewById(R.id.txtDescription)
        gambarPromotion = findViewById(R.id.gambarPromotion)
        gambarPromotionBg = findViewById(R.id.gambarPromotionBg)
        linearLayout = findViewById(R.id.linearLayout)
        rlImageExpaded= findViewById(R.id.rlImageExpaded)
        val btnBack = findViewById<ImageView>(R.id.btnBackPromotion)
        btnBack.setOnClickListener {
            // Calls AppCompatActivity's back handling directly, so the arrow closes the screen
            // even while the image is expanded, bypassing this class's onBackPressed override.
            super.onBackPressed()
        }

        var sp=this.getSharedPreferences(
            "detailPromotion",
            MODE_PRIVATE
        )

        txtJudul!!.setText(sp.getString("judulPromotion","-"))
        txtPeriode!!.setText(sp.getString("tglMulaiPromo","-")+" sd "+sp.getString("tglAkhirPromo","-"))
        txtDescription!!.setText(sp.getString("deskripsiPromo","-"))

        Glide.with(this.applicationContext)
            .load(sp.getString("gambarPromotion","-"))
            .fitCenter()
            .into(gambarPromotion)

        Glide.with(this.applicationContext)
            .load(sp.getString("gambarPromotion","-"))
            .fitCenter()
            .into(gambarPromotionBg)

        // The expanded PhotoView is given the same image when the screen opens, not when the
        // thumbnail is tapped.
        val expandedImageView = findViewById<PhotoView>(R.id.expanded_image)
        Glide.with(this)
            .load(sp.getString("gambarPromotion","-"))
            .fitCenter()
            .into(expandedImageView)

        gambarPromotion.setOnClickListener {
            val startBoundsInt = Rect()
            val finalBoundsInt = Rect()
            val globalOffset = Point()

            gambarPromotion.getGlobalVisibleRect(startBoundsInt)

            findViewById<View>(R.id.rlRoot)
                .getGlobalVisibleRect(finalBoundsInt, globalOffset)

            // Subtracting the root's global offset puts both rectangles in coordinates relative to
            // the root view's origin.
            startBoundsInt.offset(-globalOffset.x, -globalOffset.y)
            finalBoundsInt.offset(-globalOffset.x, -globalOffset.y)

            val startBounds = RectF(startBoundsInt)
            val finalBounds = RectF(finalBoundsInt)

            val startScale: Float
            // Compares aspect ratios and widens the start rectangle along one axis so it matches
            // the final rectangle's ratio; startScale maps the full-size layer down to the
            // thumbnail. Example: a 200x100 thumbnail and a 1080x1920 root give 0.5625 < 2, so the
            // else branch sets startScale = 200/1080 ≈ 0.185, startHeight ≈ 355.6 and deltaHeight
            // ≈ 127.8, truncated to 127 before top and bottom move out.
            if (finalBounds.width() / finalBounds.height() > startBounds.width() / startBounds.height()) {
                // Extend start bounds horizontally
                startScale = startBounds.height() / finalBounds.height()
                val startWidth: Float = startScale * finalBounds.width()
                val deltaWidth: Float = (startWidth - startBounds.width()) / 2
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
            rlImageExpaded!!.setVisibility(View.VISIBLE)
            expandedImageView.setVisibility(View.VISIBLE)
            // A top-left pivot makes scaling grow from the same corner that the X and Y animations
            // move to startBounds.left and top.
            rlImageExpaded.setPivotX(0f)
            rlImageExpaded.setPivotY(0f)
            val set = AnimatorSet()
            set
                .play(ObjectAnimator.ofFloat(rlImageExpaded, View.X, startBounds.left, finalBounds.left))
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
            currentAnimator = set

            val startScaleFinal = startScale
            // Registered anew on every thumbnail tap, so the collapse uses this tap's startBounds
            // and startScale. Any running expansion is cancelled first, and the collapse animates
            // from the layer's current position and scale back to those values.
            rlImageExpaded.setOnClickListener {
                if (currentAnimator != null) {
                    currentAnimator!!.cancel()
                }
                val set = AnimatorSet()
                set.play(ObjectAnimator.ofFloat(rlImageExpaded, View.X, startBounds.left))
                    .with(ObjectAnimator.ofFloat(rlImageExpaded, View.Y, startBounds.top))
                    .with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_X, startScaleFinal))
                    .with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_Y, startScaleFinal))
                set.duration = shortAnimationDuration.toLong()
                set.interpolator = DecelerateInterpolator()
                set.addListener(object : AnimatorListenerAdapter() {
                    // Only a completed collapse hides the expanded layer and brings the details
                    // back; a cancelled one just restores the alpha and clears currentAnimator.
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<RelativeLayout>(R.id.view).setAlpha(1f)
                        rlImageExpaded.setVisibility(View.INVISIBLE)
                        linearLayout.setVisibility(View.VISIBLE)
                        currentAnimator = null
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        findViewById<RelativeLayout>(R.id.view).setAlpha(1f)
                        currentAnimator = null
                    }
                })
                set.start()
                currentAnimator = set
            }
            // Details stay hidden while the image is expanded; they return when the collapse ends
            // or back is pressed.
            linearLayout!!.setVisibility(View.GONE)
            rlImageExpaded!!.setVisibility(View.VISIBLE)
        }
        // Runs right after the values are bound and listeners set, so a later launch without
        // freshly written preferences shows "-" and loads "-".
        this.removeDataDetail()
    }

    /**
     * Uses commit, which writes synchronously, so the preferences are empty once this returns.
     */
    fun removeDataDetail(){
        var sp=this.getSharedPreferences("detailPromotion", MODE_PRIVATE)
        val spEditor = sp.edit()
        spEditor.clear()
        spEditor.commit()
    }
    /**
     * A back press while the image is expanded hides the layer at once, without animation, and
     * restores the details instead of leaving the screen.
     */
    override fun onBackPressed() {
        if(rlImageExpaded.visibility==View.VISIBLE){
            rlImageExpaded!!.setVisibility(View.INVISIBLE)
            linearLayout!!.setVisibility(View.VISIBLE)
        }else{
            super.onBackPressed()
        }
    }
}
