/*
 * Fills the review form from an already submitted survey and locks it read-only. Each rating goes
 * to setPicker under its key, each text answer into its EditText, and a null field is skipped so
 * that control keeps its current value. Afterwards both text fields are disabled, the save button
 * is hidden, the already-reviewed notice is shown and click listeners are removed.
 */
package com.garlevio.rawkoststay.ui.trips.history

import android.view.View
import com.garlevio.rawkoststay.model.review.ReviewResponse
import retrofit2.Response

fun BookingReviewActivity.`surveyFillFields`(result: Response<ReviewResponse>?) {
            enableEdit = false

            // price
            result?.body()?.payload?.survei?.rharga?.also {
                setPicker(TX_PRICE, it)
            }

            // come back
            result?.body()?.payload?.survei?.rkembali?.also {
                setPicker(TX_COMEBACK, it)
            }

            // website
            result?.body()?.payload?.survei?.rweb?.also {
                setPicker(TX_WEB, it)
            }


            // comeback reason
            result?.body()?.payload?.survei?.txtkembali?.also {
                etCombackReason.setText(it)
            }

            // website reason
            result?.body()?.payload?.survei?.txtweb?.also {
                etWebReason.setText(it)
            }

            etCombackReason.isEnabled = false
            etWebReason.isEnabled = false
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            btnSaveReview.visibility = View.INVISIBLE
            txtAlreadyReview.visibility = View.VISIBLE
            removeClickListener()
        }
