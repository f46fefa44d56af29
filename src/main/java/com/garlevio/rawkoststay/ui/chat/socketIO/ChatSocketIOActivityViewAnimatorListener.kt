/*
 * Puts the view back to full opacity and clears the activity's currentAnimator whether the
 * animation ends or is cancelled, so a cancelled fade does not leave the view partly transparent.
 */
package com.garlevio.rawkoststay.ui.chat.socketIO

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ChatSocketIOActivityViewAnimatorListener(private val view: View, private val activity: ChatSocketIOActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.alpha = 1f
        activity.currentAnimator = null
    }

    override fun onAnimationCancel(animation: Animator) {
        view.alpha = 1f
        activity.currentAnimator = null
    }
}
