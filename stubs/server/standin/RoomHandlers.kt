// Stand-in backend calls for hotels, rooms, availability, prices, vouchers and bookings; owns the bookings other areas read.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Payment state of a booking: unpaid until a test's own call sets it PAID (payment is a billing service). */
const val WAITING_PAYMENT = "WAITING_PAYMENT"
const val PAID = "PAID"

/** Stay states: BOOKED -> CHECKED_IN -> CHECKED_OUT, or CANCELLED. */
const val BOOKED = "BOOKED"
const val CHECKED_IN = "CHECKED_IN"
const val CHECKED_OUT = "CHECKED_OUT"
const val CANCELLED = "CANCELLED"

/** One night's charge for one room, as the app's summaryOfCharges lists it. */
class NightCharge(val date: String, val price: Long)

/**
 * A room booking as bookingData makes it. Dates are yyyy-MM-dd; money is whole rupiah.
 * subtotal = nights x rooms x rate; total = subtotal - discount + extras.
 */
class Booking(
    val bookingId: String,
    val userId: String,
    val hotelId: String,
    val roomId: String,
    val roomType: String,
    val paketId: String,
    val packageName: String,
    val roomNumbers: List<String>,
    val guestName: String,
    val guestPhone: String,
    val guestEmail: String,
    val guestAddress: String,
    val guests: Int,
    val checkIn: String,
    val checkOut: String,
    val nights: Int,
    val rooms: Int,
    val rate: Long,
    val charges: List<NightCharge>,
    val subtotal: Long,
    val vouchers: List<String>,
    val discount: Long,
    val extras: Long,
    val total: Long,
    val createdAt: String,
    var paymentState: String = WAITING_PAYMENT,
    var stayState: String = BOOKED,
    /** Set by the trips area when the guest reviews the stay. */
    var review: JsonObject? = null
)

/** Every booking made since the last reset, oldest first. Other areas read and change the states. */
val bookings = mutableListOf<Booking>()

fun bookingsOf(userId: String) = bookings.filter { it.userId == userId }

fun findBooking(bookingId: String?) = bookings.firstOrNull { it.bookingId == bookingId }

/** A stay priced for its nights, rooms and vouchers. */
private class Quote(val room: JsonObject, val paket: JsonObject?, val start: LocalDate, val end: LocalDate,
                    val rooms: Int, val rate: Long, val vouchers: List<JsonObject>, val discounts: List<Long>) {
    val nights = (end.toEpochDay() - start.toEpochDay()).toInt()
    val subtotal = nights * rooms * rate
    val discount = discounts.sum()
}

private class Refused(val desc: String) : Exception(desc)

private val label = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)

private fun JsonObject.text(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()

private fun Backend.list(key: String) = state.getAsJsonArray(key)?.map { it.asJsonObject }.orEmpty()

private fun Backend.roomType(roomId: String) = list("roomTypes").firstOrNull { it.text("roomId") == roomId }

private fun Backend.buildingName(id: String) = list("buildings").firstOrNull { it.text("id") == id }?.text("building").orEmpty()

private fun parseDay(day: String?) = runCatching { LocalDate.parse(day?.trim()) }.getOrNull()

/** Room numbers of a room type that no live booking holds on any night of [start, end). */
private fun Backend.freeNumbers(roomId: String, start: LocalDate, end: LocalDate): List<JsonObject> {
    val held = bookings.filter {
        it.roomId == roomId && it.stayState != CANCELLED && it.stayState != CHECKED_OUT &&
            LocalDate.parse(it.checkIn) < end && start < LocalDate.parse(it.checkOut)
    }.flatMap { it.roomNumbers }
    return list("roomNumbers").filter { it.text("roomId") == roomId && it.text("status") == "available" && it.text("roomNumber") !in held }
}

/** A voucher code of [hotelId] that is still valid, or Refused with the reason. */
private fun Backend.voucher(hotelId: String, code: String): JsonObject {
    val voucher = list("vouchers").firstOrNull { it.text("hotelId") == hotelId && it.text("discountCode").equals(code.trim(), true) }
        ?: throw Refused("Voucher $code is not valid")
    if (LocalDate.parse(voucher.text("exp")) < LocalDate.now()) throw Refused("Voucher $code has expired")
    return voucher
}

/** Prices [rooms] rooms of [roomId] (package [paketId] when given) for the nights from [startDate] to [endDate], less the vouchers. */
private fun Backend.quote(roomId: String?, paketId: String?, startDate: String?, endDate: String?, rooms: Int, codes: List<String>): Quote {
    val room = roomType(roomId.orEmpty()) ?: throw Refused("Room not found")
    val start = parseDay(startDate)
    val end = parseDay(endDate)
    if (start == null || end == null || end <= start) throw Refused("The check-out date must be after the check-in date")
    if (start < LocalDate.now()) throw Refused("The check-in date has passed")
    if (rooms < 1) throw Refused("Choose at least one room")
    val paket = room.getAsJsonArray("paket").map { it.asJsonObject }.firstOrNull { it.text("paketId") == paketId }
    val rate = (paket ?: room).get("price").asLong
    val vouchers = codes.filter { it.isNotBlank() && it != "-" }.distinct().map { voucher(room.text("hotelId"), it) }
    if (vouchers.size > 1) vouchers.firstOrNull { it.text("canBeCombine") != "1" }?.let {
        throw Refused("Voucher ${it.text("discountCode")} can't be combined with another voucher")
    }
    var left = (end.toEpochDay() - start.toEpochDay()) * rooms * rate
    val discounts = vouchers.map { voucher ->
        val value = voucher.text("value").toLong()
        val off = if (voucher.text("discountType") == "percent") left * value / 100 else minOf(value, left)
        left -= off
        off
    }
    return Quote(room, paket, start, end, rooms, rate, vouchers, discounts)
}

private fun Request.codes(key: String) =
    payload.get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject.text("discCode") }.orEmpty()

private fun Request.int(key: String, default: Int) = str(key)?.toIntOrNull() ?: default

private fun packageOf(paket: JsonObject, price: Long, priceAfterDisc: Long) = mapOf(
    "paketId" to paket.text("paketId").toInt(), "roomId" to paket.text("roomId").toInt(), "paket" to paket.text("packageName"),
    "packageName" to paket.text("packageName"), "category" to paket.text("packageName"), "breakfast" to (paket.text("breakfast") == "1"),
    "basePrice" to price, "price" to price, "priceAfterDisc" to priceAfterDisc
)

/** The payment page a booking's webviewPayment opens: its total and state, and the bridge call that copies the account number. */
private fun Backend.paymentPage(query: Map<String, String>): String {
    val booking = findBooking(query["orderId"])
        ?: return "<html><body><h3>Payment instruction</h3><p>Transfer the amount due to the hotel's account and keep the receipt.</p></body></html>"
    val account = "8808" + booking.bookingId.padStart(8, '0')
    val state = if (booking.paymentState == PAID) "Paid" else "Waiting for payment"
    return """<html><body><h3>Booking ${booking.bookingId}</h3><p id="state">$state</p>
        |<p>Total: Rp ${"%,d".format(booking.total)}</p><p>Virtual account: <b>$account</b></p>
        |<button onclick="DipMobile.postMessage(JSON.stringify({act:'copy',data:'$account'}))">Copy</button></body></html>""".trimMargin()
}

internal fun Backend.installRooms() {
    onReset += { bookings.clear() }
    pages["/booking/mobile/paymentinstruction"] = { paymentPage(it) }

    route("loadRoomAvailable") { request ->
        val hotelId = hotelFor(request.auth)!!.text("hotelId")
        val start = parseDay(request.str("startDate"))
        val end = parseDay(request.str("endDate"))
        val rooms = request.int("totalRoom", 1)
        val guests = request.int("guest", 1)
        if (start == null || end == null || end <= start) return@route fail("001", "The check-out date must be after the check-in date")
        val available = list("roomTypes").filter { it.text("hotelId") == hotelId }.mapNotNull { room ->
            val stock = freeNumbers(room.text("roomId"), start, end).size
            if (stock < rooms || room.text("capacity").toInt() * rooms < guests) return@mapNotNull null
            val price = room.get("price").asLong
            mapOf(
                "room" to "${room.text("room")} - Rp ${"%,d".format(price)}", "roomId" to room.text("roomId").toInt(),
                "type" to room.text("type"), "capacity" to room.text("capacity").toInt(), "stock" to stock, "image" to room.text("image"),
                "basePrice" to room.get("basePrice").asLong, "price" to price, "priceAfterDisc" to "$price", "disc" to "0",
                "discCode" to "-", "typeDisc" to "", "bigSale" to "false",
                "paket" to room.getAsJsonArray("paket").map { it.asJsonObject.let { paket -> packageOf(paket, paket.get("price").asLong, paket.get("price").asLong) } }
            )
        }
        if (available.isEmpty()) fail("001", "No room is available for these dates") else ok(mapOf("roomAvailable" to available))
    }

    route("loadRoomDetail") { request ->
        val quote = try {
            quote(request.str("roomId"), request.str("paketId"), request.str("startDate"), request.str("endDate"), request.int("totalRoom", 1), request.codes("disc"))
        } catch (refused: Refused) {
            return@route fail("001", refused.desc)
        }
        val room = quote.room
        val charges = (0 until quote.nights).map { mapOf("dates" to label.format(quote.start.plusDays(it.toLong())), "price" to quote.rate) }
        val paket = quote.paket ?: room.getAsJsonArray("paket")[0].asJsonObject
        ok(mapOf("detailRoomAvailable" to mapOf(
            "image" to room.text("image"), "room" to room.text("room"), "capacity" to room.text("capacity"),
            "guest" to request.int("guest", 1).toString(), "totalMalam" to quote.nights.toString(), "totalRoom" to quote.rooms.toString(),
            "summaryOfCharges" to charges,
            "paket" to packageOf(paket, quote.rate, quote.rate - quote.discount / maxOf(1, quote.nights * quote.rooms)),
            "facility" to room.get("facility"), "listImage" to room.get("listImage"),
            "stayInformation" to room.text("stayInformation"), "kebijakanPembatalan" to room.text("kebijakanPembatalan"),
            "listVoucher" to mapOf("totalDisc" to quote.discount.toString(), "discList" to quote.vouchers.mapIndexed { i, voucher ->
                mapOf("discType" to voucher.text("discountName"), "value" to quote.discounts[i].toString())
            }),
            "canBeCombine" to (quote.vouchers.firstOrNull()?.text("canBeCombine") ?: "-"),
            "totalSoc" to quote.subtotal.toString(), "totalSocAfterDisc" to (quote.subtotal - quote.discount).toString(),
            "bookingDetail" to mapOf("roomId" to room.text("roomId"), "price" to quote.rate.toString(), "room" to room.text("room"),
                "dataSoc" to gson.toJson(charges))
        )))
    }

    route("getBuilding") { request ->
        val numbers = list("roomNumbers").filter { it.text("roomId") == request.str("roomId") }
        val buildings = numbers.groupBy { it.text("roomBuilding") }.map { (id, rooms) ->
            mapOf("building" to buildingName(id), "totalFloor" to rooms.maxOf { it.text("floor").toInt() }.toString())
        }
        if (buildings.isEmpty()) fail("001", "No building has this room") else ok(buildings)
    }

    route("getRoomNumberBuilding") { request ->
        val numbers = list("roomNumbers").filter {
            it.text("roomId") == request.str("roomId") && buildingName(it.text("roomBuilding")) == request.str("building") &&
                it.text("floor") == request.str("floor")?.filter(Char::isDigit)
        }.map {
            mapOf("roomId" to it.text("roomId").toInt(), "id" to it.text("id").toInt(), "floor" to it.text("floor"),
                "roomNumber" to it.text("roomNumber"), "roomBuilding" to buildingName(it.text("roomBuilding")), "status" to it.text("status"))
        }
        if (numbers.isEmpty()) fail("001", "Room not found") else ok(numbers)
    }

    route("loadVoucher") { request ->
        val hotelId = hotelFor(request.auth)!!.text("hotelId")
        val vouchers = list("vouchers").filter { it.text("hotelId") == hotelId && LocalDate.parse(it.text("exp")) >= LocalDate.now() }.map {
            mapOf("id" to it.text("id"), "discountCode" to it.text("discountCode"), "discountName" to it.text("discountName"),
                "discountType" to it.text("discountType"), "value" to it.text("value"), "canBeCombine" to it.text("canBeCombine"),
                "desc" to it.text("desc"), "exp" to DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH).format(LocalDate.parse(it.text("exp"))))
        }
        if (vouchers.isEmpty()) fail("001", "No voucher is available") else ok(vouchers)
    }

    route("checkVoucher") { request ->
        try {
            ok(desc = voucher(hotelFor(request.auth)!!.text("hotelId"), request.str("discCode").orEmpty()).text("desc"))
        } catch (refused: Refused) {
            fail("001", refused.desc)
        }
    }

    route("loadAccomodation") { request ->
        val hotelId = hotelFor(request.auth)!!.text("hotelId")
        val extras = list("extras").filter { it.text("hotelId") == hotelId }
        if (extras.isEmpty()) fail("001", "No extra is offered") else ok(extras)
    }

    signedIn("BookingData") { request, user ->
        val order = request.payload.getAsJsonObject("booking") ?: JsonObject()
        val detail = request.payload.getAsJsonObject("bookingDetail") ?: JsonObject()
        val name = order.text("orderName").trim()
        val phone = order.text("orderTelp").trim()
        if (name.isEmpty()) return@signedIn fail("001", "The guest name is empty")
        if (phone.isEmpty()) return@signedIn fail("001", "The guest phone number is empty")
        val quote = try {
            quote(detail.text("roomId"), detail.text("paketId"), order.text("checkinDate"), order.text("checkoutDate"),
                order.text("qtyRoom").trim().toIntOrNull() ?: 1, request.codes("voucher"))
        } catch (refused: Refused) {
            return@signedIn fail("001", refused.desc)
        }
        val free = freeNumbers(quote.room.text("roomId"), quote.start, quote.end).map { it.text("roomNumber") }
        val chosen = (request.payload.get("additionalData") as? JsonArray).orEmpty().map { it.asJsonObject.text("roomNumber") }.filter { it.isNotEmpty() }.distinct()
        chosen.firstOrNull { it !in free }?.let { return@signedIn fail("001", "Room $it is not available for these dates") }
        val numbers = (chosen + free.filter { it !in chosen }).take(quote.rooms)
        if (numbers.size < quote.rooms) return@signedIn fail("001", "Not enough rooms are available for these dates")
        val offered = list("extras").filter { it.text("hotelId") == quote.room.text("hotelId") }
        val extras = (request.payload.get("ekstra") as? JsonArray).orEmpty().sumOf { item ->
            val extra = offered.firstOrNull { it.text("id") == item.asJsonObject.text("idEkstra") } ?: return@sumOf 0L
            extra.get("hargaEkstra").asLong * minOf(item.asJsonObject.text("qtyEkstra").toLongOrNull() ?: 0, extra.get("maxQtyEkstra").asLong)
        }
        val booking = Booking(
            bookingId = newId(), userId = user.userId, hotelId = quote.room.text("hotelId"), roomId = quote.room.text("roomId"),
            roomType = quote.room.text("room"), paketId = quote.paket?.text("paketId").orEmpty(),
            packageName = quote.paket?.text("packageName").orEmpty(), roomNumbers = numbers,
            guestName = name, guestPhone = phone, guestEmail = order.text("orderEmail").trim(), guestAddress = order.text("orderAddress").trim(),
            guests = order.text("qtyPerson").trim().toIntOrNull() ?: 1, checkIn = quote.start.toString(), checkOut = quote.end.toString(),
            nights = quote.nights, rooms = quote.rooms, rate = quote.rate,
            charges = (0 until quote.nights).map { NightCharge(quote.start.plusDays(it.toLong()).toString(), quote.rate) },
            subtotal = quote.subtotal, vouchers = quote.vouchers.map { it.text("discountCode") }, discount = quote.discount,
            extras = extras, total = quote.subtotal - quote.discount + extras, createdAt = formatTime(System.currentTimeMillis())
        )
        bookings += booking
        ok(mapOf("orderId" to booking.bookingId, "reservationNumber" to booking.bookingId,
            "webviewPayment" to baseUrl + "booking/mobile/paymentinstruction?orderId=${booking.bookingId}&lang=en"))
    }
}

private fun JsonArray?.orEmpty(): List<com.google.gson.JsonElement> = this?.toList().orEmpty()
