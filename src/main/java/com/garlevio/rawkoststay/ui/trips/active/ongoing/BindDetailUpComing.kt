/*
 * Fills the views of DetailOnGoingActivity from the body of a Retrofit response. Each field is
 * written only when its value is non-null, so a null response or body leaves every view unchanged,
 * apart from the room image, which falls back to a bundled placeholder. The room string is split
 * into a name and a category, and the total is passed through setCurrencyFormat. The
 * summary-of-charges and include data are handed on to onGetDataSummary and onGetDataPreference.
 */
package com.garlevio.rawkoststay.ui.trips.active.ongoing

import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.service.DetailUpComingResponse
import retrofit2.Response

internal fun DetailOnGoingActivity.bindDetailUpComing(response: Response<DetailUpComingResponse>?) {
    if(response?.body()?.payload?.upComing?.room != null){
        // room is "<name> - <category>": split it around the first "-"
        val last = response?.body()?.payload?.upComing?.room.toString().length
        // If there is no dash, first becomes last + 1, so the category start clamps to last
        // (giving an empty category) and the name end clamps to last (giving the whole string).
        val first = indexesOf(response?.body()?.payload?.upComing?.room.toString(),"-", true).firstOrNull() ?: (last + 1)
        // Example "Deluxe - Twin": the length is 13 and the dash is at 7, so the category starts
        // at 9 ("Twin") and the name ends at 6 ("Deluxe").
        txtCategoriBed.text = response?.body()?.payload?.upComing?.room.toString().substring((first + 2).coerceIn(0, last), last)
        txtRoomName.text = response?.body()?.payload?.upComing?.room.toString().substring(0, (first - 1).coerceIn(0, last))
    }

    if(response?.body()?.payload?.upComing?.id != null){
        idRoom = response?.body()?.payload?.upComing?.id.toString()
    }

    if(response?.body()?.payload?.guest != null){
        txtGuestSum.text = response?.body()?.payload?.guest
    }

    if(response?.body()?.payload?.total != null){
        val currency : String? = setCurrencyFormat(response?.body()?.payload?.total.toString())
        // Drops the last two characters of the formatted amount before the "Rp." prefix and the
        // trailing dash are added.
        val total : String? = currency?.substring(0, currency.length - 2)
        txtTotalPriceRoom.text = "Rp. $total-"
    }

    if(response?.body()?.payload?.upComing?.guestInformation?.name != null){
        txtFullname.text = response?.body()?.payload?.upComing?.guestInformation?.name
    }

    if(response?.body()?.payload?.upComing?.guestInformation?.noTelp != null){
        txtPhoneNumber.text = response?.body()?.payload?.upComing?.guestInformation?.noTelp
    }

    if(response?.body()?.payload?.upComing?.guestInformation?.email != null){
        txtEmail.text = response?.body()?.payload?.upComing?.guestInformation?.email
    }

    if(response?.body()?.payload?.upComing?.guestInformation?.address != null){
        txtAddress.text = response?.body()?.payload?.upComing?.guestInformation?.address
    }

    if(response?.body()?.payload?.upComing?.period != null){
        txtPeriod.text = response?.body()?.payload?.upComing?.period
    }

    if(response?.body()?.payload?.upComing?.reservationCode != null){
        txtConfirmationNumber.text = "Confirmation Number : ${response?.body()?.payload?.upComing?.reservationCode}"
    }

    if(response?.body()?.payload?.upComing?.img != null){
        Glide.with(applicationContext)
            .load(response?.body()?.payload?.upComing?.img)
            .fitCenter()
            .into(rlBackgroundRoomImage)
    } else {
        rlBackgroundRoomImage.setImageResource(R.mipmap.example_room)
    }

    response?.body()?.payload?.summaryOfCharges?.let { onGetDataSummary(it) }

    response?.body()?.payload?.include?.let { onGetDataPreference(it) }
}
