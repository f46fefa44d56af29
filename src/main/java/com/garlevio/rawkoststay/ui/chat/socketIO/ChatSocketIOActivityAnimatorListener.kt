/*
 * Clears the activity's currentAnimator when an animation ends or is cancelled, so the activity
 * can tell no animation is still running.
 */
package com.garlevio.rawkoststay.ui.chat.socketIO

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ChatSocketIOActivityAnimatorListener(private val activity: ChatSocketIOActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.currentAnimator = null
    }

    override fun onAnimationCancel(animation: Animator) {
        activity.currentAnimator = null
    }
}
