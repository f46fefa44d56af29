/*
 * Glide target that shows a loaded drawable in an image view reached through a reference holder.
 * When the load is cleared, it shows a fixed placeholder resource instead.
 */
package com.garlevio.rawkoststay.account

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.garlevio.rawkoststay.R
import kotlin.jvm.internal.Ref

class ProfileImageTarget(private val imgBg: Ref.ObjectRef<ImageView>) :
    CustomTarget<Drawable>() {
    /**
     * Both callbacks set the view visible, so it shows whether the load succeeds or is cleared.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        imgBg.element.setImageResource(R.mipmap.example_room)
        imgBg.element.visibility = View.VISIBLE
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        imgBg.element.setImageDrawable(resource)
        imgBg.element.visibility = View.VISIBLE
    }
}
