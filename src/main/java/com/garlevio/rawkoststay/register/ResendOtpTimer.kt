/*
 * Counts down 60 seconds in one-second ticks, showing the count on the resend label in gray and
 * blocking OTP sends. When the count ends, it restores the orange label and allows sending again.
 */
package com.garlevio.rawkoststay.register

import android.os.CountDownTimer
import com.garlevio.rawkoststay.R
import kotlin.jvm.internal.Ref

class ResendOtpTimer(
    private val timer: Ref.IntRef,
    private val activity: RegisterActivity) : CountDownTimer(60000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // The shared counter drops by one on each tick, so the caller must set its start value.
        timer.element--
        activity.txtResendOTP.text = "Resend OTP (${timer.element})"
        activity.txtResendOTP.setTextColor(activity.resources.getColor(R.color.gray))
        activity.setStatusSendOTP(false)
    }

    override fun onFinish() {
        activity.txtResendOTP.text = "Resend OTP"
        activity.txtResendOTP.setTextColor(activity.resources.getColor(R.color.flatorange))
        activity.setStatusSendOTP(true)
    }
}
