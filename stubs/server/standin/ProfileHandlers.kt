// Stand-in backend calls for the signed-in guest's profile: changes (password or OTP checked), profile picture, points and nights, account activity and bills from bookings and orders, promotions.
package standin

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale

/** Points a guest earns per room-night of a completed stay. */
const val POINTS_PER_NIGHT = 10

private val billDay = DateTimeFormatter.ofPattern("yyyy-MMM-dd", Locale.ENGLISH)
private val activityDay = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH)

private fun Backend.hotelOf(id: String) = state.getAsJsonArray("hotels").map { it.asJsonObject }.first { it.get("hotelId").asString == id }

private fun Backend.roomTypeOf(b: Booking) = state.getAsJsonArray("roomTypes").map { it.asJsonObject }.first { it.get("roomId").asString == b.roomId }

/** Paid stays that were not cancelled: the guest's account activity, each with its bill. */
private fun billed(userId: String) = bookingsOf(userId).filter { it.paymentState == PAID && it.stayState != CANCELLED }

private fun Booking.points() = if (stayState == CHECKED_OUT) nights * rooms * POINTS_PER_NIGHT else 0

/** The orders delivered to a stay's rooms (not cancelled). */
private fun ordersOf(b: Booking) = requestsOf(b.userId).filter {
    it.hotelId == b.hotelId && it.roomNumber in b.roomNumbers && it.status != REQUEST_CANCELED && it.total > 0
}

private fun line(name: String, refNo: String, type: String, date: String, amount: Long) = mapOf(
    "serviceName" to name, "reffNo" to refNo, "type" to type, "cdate" to date, "quantity" to 1,
    "pricePerUnit" to amount.toDouble(), "net" to amount.toDouble(), "serviceDetails" to emptyList<Any>())

/** A stay's bill: room nights, extras and orders as debits (D), the payments made as credits (C). */
private fun Backend.bill(b: Booking): Map<String, Any?> {
    val hotel = hotelOf(b.hotelId)
    val room = roomTypeOf(b)
    val orders = ordersOf(b)
    val debits = b.charges.map { line("Room Charge", b.bookingId, "D", it.date, it.price * b.rooms) } +
        (if (b.extras > 0) listOf(line("Extras", b.bookingId, "D", b.checkIn, b.extras)) else emptyList()) +
        orders.map { line(it.restoName, it.kodeOrder, "D", it.createdAt, it.total) }
    val credits = listOf(line("Payment", b.bookingId, "C", b.createdAt, b.total)) +
        (if (b.discount > 0) listOf(line("Voucher " + b.vouchers.joinToString(", "), b.bookingId, "C", b.createdAt, b.discount)) else emptyList()) +
        orders.filter { it.status != REQUEST_PENDING }.map { line("Payment", it.kodeOrder, "C", it.createdAt, it.total) }
    val gross = b.subtotal + b.extras + orders.sumOf { it.total }
    val balance = gross - b.total - b.discount - orders.filter { it.status != REQUEST_PENDING }.sumOf { it.total }
    val building = state.getAsJsonArray("roomNumbers").map { it.asJsonObject }
        .firstOrNull { it.get("roomNumber").asString == b.roomNumbers.first() }?.get("roomBuilding")?.asString
    return mapOf(
        "room" to b.roomType, "poin" to b.points(), "price" to b.total, "reservationNumber" to b.bookingId, "guestName" to b.guestName,
        "checkinDate" to billDay.format(LocalDate.parse(b.checkIn)), "checkoutDate" to billDay.format(LocalDate.parse(b.checkOut)),
        "paymentType" to "Virtual Account", "address" to b.guestAddress, "roomType" to room.get("type").asString,
        "bedType" to room.get("bedType").asString, "roomNumber" to b.roomNumbers.joinToString(", "), "roomRate" to b.rate,
        "buildingName" to state.getAsJsonArray("buildings").map { it.asJsonObject }.firstOrNull { it.get("id").asString == building }?.get("building")?.asString,
        "alamatKantor" to hotel.get("address").asString, "totalDeposite" to "0",
        "dataTax" to mapOf("tax" to orders.sumOf { it.tax }.toString(), "service" to orders.sumOf { it.service }.toString(),
            "gross" to gross.toString(), "net" to (gross - b.discount).toString()),
        "transaction" to listOf(mapOf("billNo" to "F" + b.bookingId, "balance" to balance.toString(), "cashier" to "Front Office",
            "guestServices" to debits + credits))
    )
}

internal fun Backend.installProfile() {
    // Guests who gave their current password, so they may change their email once.
    val passwordChecked = mutableSetOf<String>()
    onReset += { passwordChecked.clear() }

    signedIn("verifyPassword") { request, user ->
        if (user.password.isEmpty() || user.password != request.str("password")) return@signedIn fail("001", "Wrong password")
        passwordChecked += user.userId
        ok(null, "Your password is verified")
    }

    signedIn("sendEmail") { request, user ->
        val email = request.str("email").orEmpty().trim()
        val owner = accountBy(email)
        when {
            user.userId !in passwordChecked -> fail("001", "Please verify your password first")
            !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) -> fail("001", "The email is not valid")
            owner != null && owner !== user -> fail("001", "$email is already registered")
            else -> {
                passwordChecked -= user.userId
                user.email = email
                user.statusEmail = "unverified"
                ok(user.profile(), "Your email has been changed to $email")
            }
        }
    }

    // The code goes to the new number; verifyOTP (AccountHandlers) with the access token then makes it the guest's.
    signedIn("sendOTP") { request, user ->
        val phone = request.str("phoneNumber").orEmpty().trim()
        val owner = accountBy(phone)
        when {
            otpKey(phone).isEmpty() -> fail("001", "Phone number is empty")
            owner != null && owner !== user -> fail("001", "$phone is already registered")
            else -> {
                issueOtp(phone)
                ok(null, "The OTP code has been sent to $phone")
            }
        }
    }

    signedIn("updateProfile") { request, user ->
        val name = request.str("name").orEmpty().trim()
        if (name.isEmpty()) return@signedIn fail("001", "The name is empty")
        user.name = name
        user.address = request.str("address").orEmpty().trim()
        user.birthdayPlace = request.str("birthdayPlace").orEmpty().trim()
        user.birthdayDate = request.str("birthdayDate").orEmpty().trim()
        ok(user.profile(), "Your profile has been updated")
    }

    // The picture comes as a data URL in the payload's "image"; it is kept with the chat uploads.
    signedIn("uploadImageProfile") { request, user ->
        val bytes = runCatching { Base64.getDecoder().decode(request.str("image").orEmpty().substringAfter("base64,")) }.getOrNull()
        when {
            bytes == null || bytes.isEmpty() -> fail("001", "The file could not be read")
            bytes.size > 5 * 1024 * 1024 -> fail("001", "File size too large, max 5 MB")
            else -> {
                val name = newId() + ".jpg"
                uploads[name] = bytes
                user.img = baseUrl + "uploads/" + name
                ok(mapOf("url" to user.img), "Your picture has been changed")
            }
        }
    }

    signedIn("getPointMember") { _, user -> ok(mapOf("poinMember" to billed(user.userId).sumOf { it.points() })) }

    signedIn("getHistoryNights") { _, user ->
        ok(mapOf("historyNight" to billed(user.userId).filter { it.stayState == CHECKED_OUT }.sumOf { it.nights }))
    }

    signedIn("getAccountActivity") { request, user ->
        val limit = request.str("limit")?.toIntOrNull() ?: 10
        val page = request.str("pageNumber")?.toIntOrNull() ?: 0
        val stays = billed(user.userId).sortedByDescending { it.checkIn }
        val year = LocalDate.now().year.toString()
        val rows = stays.drop(page * limit).take(limit).map {
            mapOf("id" to it.bookingId, "dates" to activityDay.format(LocalDate.parse(it.checkIn)),
                "period" to activityDay.format(LocalDate.parse(it.checkIn)) + " - " + activityDay.format(LocalDate.parse(it.checkOut)),
                "room" to it.roomType, "hotelName" to hotelOf(it.hotelId).get("hotelName").asString,
                "rate" to "%,d".format(it.total), "poin" to it.points())
        }
        ok(mapOf("poinMember" to stays.sumOf { it.points() }, "totalPoin" to stays.sumOf { it.points() },
            "nightThisYear" to stays.filter { it.stayState == CHECKED_OUT && it.checkIn.startsWith(year) }.sumOf { it.nights },
            "accountActivity" to rows))
    }

    signedIn("getDetailAA") { request, user ->
        val stay = billed(user.userId).firstOrNull { it.bookingId == request.str("id") } ?: return@signedIn fail("001", "Bill not found")
        ok(bill(stay))
    }

    route("loadPromotion") { request ->
        val hotelId = hotelFor(request.auth)!!.get("hotelId").asString
        val live = livePromotions(hotelId).filter { it.get("exclusive")?.asBoolean != true }
        if (live.isEmpty()) fail("001", "No promotion right now") else ok(live)
    }

    // Exclusive offers are the members-only promotions, shown to a guest who has an account.
    route("getListExclusiveOffer") { request ->
        val hotelId = hotelFor(request.auth)!!.get("hotelId").asString
        val userId = request.session.get("userId")?.takeIf { it.isJsonPrimitive }?.asString
        if (accounts.none { it.userId == userId }) fail("001", "Exclusive offers are for members")
        else ok(livePromotions(hotelId).filter { it.get("exclusive")?.asBoolean == true })
    }
}

private fun Backend.livePromotions(hotelId: String) = state.getAsJsonArray("promotions").map { it.asJsonObject }
    .filter { it.get("hotelId").asString == hotelId && it.get("tglAkhirPromo").asString >= LocalDate.now().toString() }
