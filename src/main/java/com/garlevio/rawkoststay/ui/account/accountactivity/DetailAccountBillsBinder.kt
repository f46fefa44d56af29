package com.garlevio.rawkoststay.ui.account.accountactivity

import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import java.text.SimpleDateFormat
import java.util.Date
import retrofit2.Response

/**
 * Fills the bill values and the detail views of DetailAccountBillsActivity from the detail AA response.
 */
internal fun DetailAccountBillsActivity.bindDetailAA(response: Response<RoomResponse>?) {
    // A null response, payload or transaction list skips the transaction fields at the size check
    // below.
    val payload = response?.body()?.payload
    // Each field keeps its previous value when the response leaves that value out.
    payload?.dataTax?.tax?.let { tax = it }
    payload?.dataTax?.service?.let { service = it }
    payload?.dataTax?.gross?.let { total = it }
    payload?.totalDeposite?.let { totalDeposite = it }

    // The first transaction carries the balance, cashier and bill number
    if ((payload?.transaction?.size ?: 0) > 0) {
        payload?.transaction?.get(0)?.balance?.let { balance = it }
        payload?.transaction?.get(0)?.cashier?.let { cashier = it }
        payload?.transaction?.get(0)?.billNo?.let { billNo = it }
    }

    payload?.alamatKantor?.let { addressCompany = it }
    payload?.billHotel?.let { billHotel = it }

    // Logs totalDeposite, which is null when the payload leaves it out.
    Log.e("TAG", "DETAIL Total Deposite: ${payload?.totalDeposite}")
    txtRoomName.text = payload?.room
    txtPoint.text = "${payload?.poin} Points"
    // The last two characters of the formatted price are cut off, and a dash is appended.
    txtPrice.text = "Rp. ${setCurrencyFormat(payload?.price.toString())?.let { it.substring(0, it.length - 2) }}-"
    txtReservationNumber.text = payload?.reservationNumber
    txtGuestName.text = payload?.guestName
    val dates = SimpleDateFormat("yyyy-MMM-DD")
    val checkIn: Date = dates.parse(payload?.checkinDate)
    val checkOut: Date = dates.parse(payload?.checkoutDate)
    val dateFormat = SimpleDateFormat("dd MMMM yyyy")
    txtCheckIn.text = payload?.checkinDate
    txtCheckOut.text = payload?.checkoutDate
    txtPaymentType.text = payload?.paymentType
    txtAddress.text = payload?.address
    txtRoomType.text = payload?.roomType
    txtBedType.text = payload?.bedType
    txtBuildingName.text = payload?.buildingName
    txtRoomNumber.text = payload?.roomNumber
    txtRoomRate.text = "Rp. ${setCurrencyFormat(payload?.roomRate.toString())?.let { it.substring(0, it.length - 2) }}-"

    payload?.transaction?.let { onGetDataDetailAA(it) }
}
