/*
 * Copies one ongoing-stay detail response from Retrofit into the views and fields of a
 * DetailOnGoingActivity. The activity and a possibly null response are held until bind() is
 * called. bind() then writes each value from the response body to its view only when that value is
 * non-null, so views keep their earlier contents for missing values. It also loads the room image
 * through Glide, and passes the summary, include and service data back to activity callbacks. The
 * activity's views must exist before bind() runs.
 */
package com.garlevio.rawkoststay.ui.trips.active.ongoing

import android.view.View

import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.service.DetailOnGoingResponse

import retrofit2.Response

class DetailOnGoingBinder(
    private val detailActivity: DetailOnGoingActivity,
    private val detailResponse: Response<DetailOnGoingResponse>?)
{

    internal fun bind(){
        detailResponse?.body()?.payload?.onGoing?.room?.let {
            val detailRoom= detailResponse?.body()?.payload?.onGoing?.room.toString()
            val indexRoom = detailResponse?.body()?.payload?.onGoing?.room.toString().length
            // The room text is split around its first "-" into room name and bed category
            (detailActivity.indexesOf(detailRoom,"-",true).firstOrNull() ?: (indexRoom + 1))
                .let {
                    detailActivity.txtCategoriBed.text = detailRoom.substring((it + 2).coerceIn(0, indexRoom),indexRoom)
                    detailActivity.txtRoomName.text = detailRoom.substring(0,(it-1).coerceIn(0, indexRoom))
                }
        }
        detailResponse?.body()?.payload?.onGoing?.id?.let {
            detailActivity.idRoom = detailResponse?.body()?.payload?.onGoing?.id.toString()
        }

        detailResponse?.body()?.payload?.guest?.let {
             detailActivity.txtGuestSum.text = detailResponse?.body()?.payload?.guest
        }

        detailResponse?.body()?.payload?.total?.let {
            val format = detailActivity.setCurrencyFormat(detailResponse?.body()?.payload?.total.toString())
            // Drops the last two characters of the formatted amount and appends "-" after the "Rp.
            // " prefix.
            detailActivity.txtTotalPriceRoom.text = "Rp. "+ format?.substring(0, format.length -2) + ("-")
        }

        detailResponse?.body()?.payload?.onGoing?.guestInformation?.name?.let {
            detailActivity.txtFullname.text = detailResponse?.body()?.payload?.onGoing?.guestInformation?.name
        }

        detailResponse?.body()?.payload?.onGoing?.guestInformation?.noTelp?.let {
            detailActivity.txtPhoneNumber.text = detailResponse?.body()?.payload?.onGoing?.guestInformation?.noTelp
        }

        detailResponse?.body()?.payload?.onGoing?.guestInformation?.email?.let {
            detailActivity.txtEmail.text = detailResponse?.body()?.payload?.onGoing?.guestInformation?.email
        }

        detailResponse?.body()?.payload?.onGoing?.guestInformation?.address?.let {
            detailActivity.txtAddress.text = detailResponse?.body()?.payload?.onGoing?.guestInformation?.address
        }

        detailResponse?.body()?.payload?.onGoing?.period?.let {
            detailActivity.txtPeriod.text = detailResponse?.body()?.payload?.onGoing?.period
        }

        detailResponse?.body()?.payload?.onGoing?.registrationNumber?.let {
            detailActivity.txtConfirmationNumber.text = "Confirmation Number : ${detailResponse?.body()?.payload?.onGoing?.registrationNumber}"
        }

            // The elvis operator acts on the result of let, so the example_room mipmap is shown
            // only when img is null.
            detailResponse?.body()?.payload?.onGoing?.img?.let {
            Glide.with(detailActivity.applicationContext)
                .load(detailResponse?.body()?.payload?.onGoing?.img)
                .fitCenter()
                .into(detailActivity.rlBackgroundRoomImage)
        }
            ?: detailActivity.rlBackgroundRoomImage.setImageResource(R.mipmap.example_room)

        // The flag is compared as the text "true". A null or any other value hides the breakfast
        // row. Null voucher, pax or usedBreakfast values become the string "null" through
        // toString().
        if (detailResponse?.body()?.payload?.onGoing?.breakfast.equals("true")){
            detailActivity.llBreakfast.visibility = View.VISIBLE
            detailActivity.voucherBreakfast = detailResponse?.body()?.payload?.onGoing?.voucherBreakfast.toString()
            detailActivity.pax = detailResponse?.body()?.payload?.onGoing?.pax.toString()
            detailActivity.usedBreakfast = detailResponse?.body()?.payload?.onGoing?.usedBreakfast.toString()
        }else{
            detailActivity.llBreakfast.visibility = View.GONE
        }

        // Each list-like section is handed to its activity callback only when present. When it is
        // absent, the callback is never invoked.
        detailResponse?.body()?.payload?.summaryOfCharges?.let {
            detailActivity.onGetDataSummary(it)
        }

        detailResponse?.body()?.payload?.include?.let {
            detailActivity.onGetDataPreference(it)
        }

        detailResponse?.body()?.payload?.onGoing?.listService?.let {
            detailActivity.onGetListService(it)
        }

    }

}
