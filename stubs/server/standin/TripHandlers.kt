// Stand-in backend calls for trips: pending, upcoming, on-going and history from the bookings, cancel, check-in/out, pay now, the in-stay hub's checks, reviews.
package standin

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The app splits a period at its " - " and reads both days with "dd MMMM yyyy". */
private val day = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH)

private fun Backend.hotel(id: String) = state.getAsJsonArray("hotels").map { it.asJsonObject }.first { it.get("hotelId").asString == id }

private fun Backend.roomTypeOf(b: Booking) = state.getAsJsonArray("roomTypes").map { it.asJsonObject }.first { it.get("roomId").asString == b.roomId }

private fun Booking.period() = day.format(LocalDate.parse(checkIn)) + " - " + day.format(LocalDate.parse(checkOut))

/** "<room type> - <bed>": the detail screen splits it into room name and bed category. */
private fun Backend.roomOf(b: Booking) = "${b.roomType} - ${roomTypeOf(b).get("bedType").asString}"

private fun Booking.lastDay() = LocalDate.parse(checkOut)

/** The fields every trip row carries: the booking, its room and its hotel with the key and token the hub passes on. */
private fun Backend.trip(b: Booking, auth: String): Map<String, Any?> {
    val hotel = hotel(b.hotelId)
    return mapOf(
        "id" to b.bookingId, "room" to roomOf(b), "roomCode" to b.roomId, "period" to b.period(), "img" to roomTypeOf(b).get("image").asString,
        "hotelId" to b.hotelId, "hotelName" to hotel.get("hotelName").asString, "apiKey" to hotel.get("apiKey").asString,
        "accessToken" to auth.removePrefix("Bearer "), "roomNumber" to b.roomNumbers.joinToString(", ")
    )
}

private fun Booking.guest() = mapOf("name" to guestName, "noTelp" to guestPhone, "email" to guestEmail, "address" to guestAddress)

/** What the trip detail screens show beside the booking itself. */
private fun Backend.detail(b: Booking, key: String, booking: Map<String, Any?>) = mapOf(
    key to booking, "guest" to "${b.guests} Guest", "total" to b.total.toString(),
    "summaryOfCharges" to b.charges.map { mapOf("dates" to day.format(LocalDate.parse(it.date)), "price" to it.price) },
    "include" to roomTypeOf(b).get("include")
)

/** The caller's booking named by the payload's [key], or null. */
private fun Request.booking(user: Account, key: String) = findBooking(str(key))?.takeIf { it.userId == user.userId }

internal fun Backend.installTrips() {
    signedIn("ActiveTrips") { request, user ->
        val today = LocalDate.now()
        val live = bookingsOf(user.userId)
        val pending = live.filter { it.paymentState == WAITING_PAYMENT && it.stayState == BOOKED && it.lastDay() >= today }.map {
            mapOf("bookingCode" to it.bookingId, "room" to roomOf(it), "roomCode" to it.roomId, "period" to it.period(),
                "img" to roomTypeOf(it).get("image").asString, "methodPayment" to "Virtual Account",
                "vaCode" to "8808" + it.bookingId.padStart(8, '0'), "expired" to day.format(LocalDate.parse(it.checkIn)),
                "urlPayNow" to baseUrl + "booking/mobile/paymentinstruction?orderId=${it.bookingId}&lang=en")
        }
        val upcoming = live.filter { it.paymentState == PAID && it.stayState == BOOKED && it.lastDay() >= today }.map {
            trip(it, request.auth) + mapOf("reservationCode" to it.bookingId, "reservationId" to it.bookingId, "checkinDate" to it.checkIn)
        }
        val ongoing = live.filter { it.stayState == CHECKED_IN }.map { trip(it, request.auth) + ("registrationNumber" to it.bookingId) }
        ok(mapOf("bookingPending" to mapOf("listBookingPending" to pending), "bookingUpcoming" to mapOf("listBookingUpcoming" to upcoming),
            "bookingOngoing" to mapOf("listBookingOngoing" to ongoing)))
    }

    signedIn("HistoryTrips") { request, user ->
        val past = bookingsOf(user.userId).filter { it.stayState == CHECKED_OUT && it.hotelId == request.str("hotelId") }.map {
            trip(it, request.auth) + mapOf("reservationNumber" to it.bookingId, "hasReview" to (it.review != null))
        }
        if (past.isEmpty()) fail("001", "No past trips") else ok(past)
    }

    signedIn("getDetailUpcoming") { request, user ->
        val b = request.booking(user, "id") ?: return@signedIn fail("001", "Booking not found")
        ok(detail(b, "upComing", trip(b, request.auth) + mapOf("reservationCode" to b.bookingId, "guestInformation" to b.guest())))
    }

    signedIn("getDetailOnGoing") { request, user ->
        val b = request.booking(user, "id") ?: return@signedIn fail("001", "Booking not found")
        val breakfast = roomTypeOf(b).getAsJsonArray("paket").map { it.asJsonObject }
            .any { it.get("paketId").asString == b.paketId && it.get("breakfast")?.asString == "1" }
        ok(detail(b, "onGoing", trip(b, request.auth) + mapOf("registrationNumber" to b.bookingId, "guestInformation" to b.guest(),
            "breakfast" to breakfast.toString(), "voucherBreakfast" to "BF-${b.bookingId}", "pax" to b.guests.toString(),
            "usedBreakfast" to "0", "listService" to emptyList<Any>())))
    }

    signedIn("loadPayNow") { request, user ->
        val b = request.booking(user, "bookingCode") ?: return@signedIn fail("001", "Booking not found")
        ok(mapOf("booking" to mapOf("bookingDate" to b.createdAt, "orderName" to b.guestName, "orderTelp" to b.guestPhone,
            "orderEmail" to b.guestEmail, "orderAddress" to b.guestAddress, "total" to b.total.toString())))
    }

    // An unpaid booking is dropped by the guest; a paid one that hasn't started is cancelled with a reason.
    signedIn("cancelBookingPending") { request, user ->
        val b = request.booking(user, "bookingCode")
        if (b == null || b.paymentState != WAITING_PAYMENT || b.stayState != BOOKED) return@signedIn fail("001", "This booking can't be cancelled")
        b.stayState = CANCELLED
        ok(desc = "Booking cancelled")
    }
    signedIn("cancelReservation") { request, user ->
        val b = request.booking(user, "id")
        if (b == null || b.stayState != BOOKED || LocalDate.parse(b.checkIn) <= LocalDate.now()) return@signedIn fail("001", "This reservation can't be cancelled")
        if (request.str("description").isNullOrBlank()) return@signedIn fail("001", "Please tell us why you cancel")
        b.stayState = CANCELLED
        ok(desc = "Reservation cancelled")
    }

    signedIn("requestCheckIn") { request, user ->
        val b = request.booking(user, "id") ?: return@signedIn fail("001", "Booking not found")
        val today = LocalDate.now()
        when {
            b.stayState != BOOKED -> fail("001", "This booking can't check in")
            b.paymentState != PAID -> fail("001", "The booking has not been paid")
            today < LocalDate.parse(b.checkIn) || today > b.lastDay() -> fail("001", "Check-in is open from ${b.checkIn} to ${b.checkOut}")
            else -> { b.stayState = CHECKED_IN; ok(desc = "Checked in") }
        }
    }
    signedIn("requestCheckOut") { request, user ->
        val b = request.booking(user, "id")
        if (b == null || b.stayState != CHECKED_IN) return@signedIn fail("001", "This booking is not checked in")
        b.stayState = CHECKED_OUT
        ok(desc = "Checked out")
    }

    // The in-stay hub: the rooms the guest is in now (of one booking when the payload names it), the hotel's PMS and phone.
    signedIn("getRoomNumber") { request, user ->
        val id = request.str("id")
        ok(bookingsOf(user.userId).filter { it.stayState == CHECKED_IN && (id == null || id == it.bookingId) }.flatMap { b ->
            b.roomNumbers.map { trip(b, request.auth) + ("roomNumber" to it) }
        })
    }
    route("cekPMS") { request ->
        val uses = state.getAsJsonArray("pmsHotels").any { it.asString == hotelFor(request.auth)!!.get("hotelId").asString }
        ok(desc = if (uses) "Using PMS" else "Not using PMS")
    }
    route("getCallWithUs") { request -> ok(mapOf("noTelp" to hotelFor(request.auth)!!.get("notelpHotel").asString)) }

    // Reviews of a past stay: read back by getSurveyTamu, refused when incomplete or given twice.
    signedIn("getSurveyTamu") { request, user ->
        val b = request.booking(user, "kodeBooking") ?: return@signedIn fail("001", "Booking not found")
        val review = b.review ?: return@signedIn fail("001", "Not reviewed yet")
        ok(mapOf("kodeBooking" to b.bookingId, "kodeHotel" to b.hotelId, "survei" to review, "tglSurvey" to review.get("date").asString))
    }
    signedIn("inputSurveyTamu") { request, user ->
        val b = request.booking(user, "kodeBooking")
        val survey = request.payload.getAsJsonObject("survei") ?: JsonObject()
        when {
            b == null || b.stayState != CHECKED_OUT -> fail("001", "Only a finished stay can be reviewed")
            b.review != null -> fail("001", "This stay has been reviewed")
            listOf("rharga", "rkembali", "rweb").any { survey.get(it)?.asString.isNullOrBlank() } -> fail("001", "Please fill the review")
            else -> {
                b.review = survey.deepCopy().apply { addProperty("date", LocalDate.now().toString()) }
                ok(desc = "Review saved")
            }
        }
    }
}
