/*
 * Unpacks a room-availability response and passes its parts to the presenter's view through a
 * series of callbacks. The image list goes first. The combined initial data follows only when
 * room, image, cancellation policy and view are all present. Facility, summary, booking detail,
 * voucher and package data are then sent independently, each only when non-null. A null anywhere
 * in the chain skips that callback.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import com.garlevio.rawkoststay.model.room.RoomResponse
import retrofit2.Response

fun RoomDetailPresenter.bindRoomDetail(
    response: Response<RoomResponse>?,
) {
    val detailRoomAvailable = response?.body()?.payload?.detailRoomAvailable
    // "-" when the voucher list is missing, empty or reports no discount
    val discType = if (detailRoomAvailable?.listVoucher?.totalDisc != "0") detailRoomAvailable?.listVoucher?.discList?.firstOrNull()?.discType ?: "-" else "-"

    detailRoomAvailable?.listImage?.let { mView?.onGetDataGambar(it) }

    // These values and mView are copied into locals so the null checks below can smart-cast them
    // for the call.
    val roomFacility = detailRoomAvailable?.room
    val roomImage = detailRoomAvailable?.image
    val policy = detailRoomAvailable?.kebijakanPembatalan
    val detailView = mView
    if (detailRoomAvailable != null && roomFacility != null && roomImage != null && policy != null && detailView != null) {
        // Null fields inside the string templates become the text "null". The !! throws if
        // canBeCombine is null, even after the checks above.
        detailView.setInitData(
            roomFacility,
            "${detailRoomAvailable.totalMalam}",
            "${detailRoomAvailable.listVoucher?.totalDisc}",
            "${detailRoomAvailable.totalSocAfterDisc}",
            "${detailRoomAvailable.totalSoc}",
            "${detailRoomAvailable.totalSocAfterDisc}",
            "${detailRoomAvailable.stayInformation}",
            "${detailRoomAvailable.guest}",
            "${detailRoomAvailable.totalRoom}",
            "${detailRoomAvailable.bookingDetail?.price}",
            roomImage,
            policy,
            detailRoomAvailable.canBeCombine!!,
            discType,
            "${detailRoomAvailable.capacity}",
            detailRoomAvailable.paket
        )
    }
    detailRoomAvailable?.facility?.let { mView?.onGetDataFacility(it) }
    detailRoomAvailable?.summaryOfCharges?.let { mView?.onGetDataSummary(it) }
    detailRoomAvailable?.bookingDetail?.let { mView?.onGetDataBookingDetail(it) }
    detailRoomAvailable?.listVoucher?.discList?.let { mView?.onGetDataVoucher(it) }
    val paket = detailRoomAvailable?.paket
    val mViewPaket = mView
    if (paket != null && mViewPaket != null) {
        mViewPaket.onGetDataPaket(paket)
    }
}
